/*
 * Specializes RuleConditionGroup for profiler rules by naming the three child tags it accepts and
 * building the matching statement object for each; nested groups are further
 * ProfilerStatementGroup instances.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import java.util.Vector;

public class ProfilerStatementGroup extends RuleConditionGroup {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final String copyright =
		"Licensed Materials - Property of Example Corp" + "\n\n" +
		"5724-B88" + "\n\n" +
		"© Copyright Example Corp.  2001, 2002";
		

	/**
	 * Any tag other than profilerStatements or profilerStatement, including profilerCondition,
	 * yields a ProfilerCondition.
	 */
	protected IConditionStatement createIConditionStatement(String tagName) {
		if  ("profilerStatements".equals(tagName)) {
			return new ProfilerStatementGroup();
		} else if ("profilerStatement".equals(tagName)) {
			return new ProfilerStatement();
		} else {
			return new ProfilerCondition();
		}
	}

	public RuleConditionGroup createRuleConditionGroup() {
		return new ProfilerStatementGroup();
	}

	protected Vector getIConditionStatementNames() {
		Vector retval = new Vector();
		retval.addElement("profilerCondition");
		retval.addElement("profilerStatement");
		retval.addElement("profilerStatements");
		return retval;
	}

	public String getDefaultTagName() {
		return "profilerStatements";
	}

    /**
     * Identifies the instance by identity hash, so two groups with equal contents still print
     * differently, then appends the superclass text.
     */
    public String toString() {
        StringBuffer dump = new StringBuffer();

        dump.append("[ProfilerStatementGroup@");
        dump.append(System.identityHashCode(this));
        dump.append(" super=");
        dump.append(super.toString());
        dump.append("]");

        return dump.toString();
    }

}
