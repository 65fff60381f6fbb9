package com.ibm.websphere.personalization.ui.rules.model;

public abstract class AbstractRuleParams extends RuleArtifact {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
			+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";//$NON-NLS-1$

	/**
	 * Copyright statement.
	 */
	private static final String copyright	=
		"Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "5724-B88\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "\u00A9 Copyright IBM Corp.  2001, 2002"; //$NON-NLS-1$

}
