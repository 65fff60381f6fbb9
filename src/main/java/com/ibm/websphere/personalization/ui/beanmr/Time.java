package com.ibm.websphere.personalization.ui.beanmr;

/**
 * Bean representation of a time.
 * No state. Only the class name counts, as an entry in the DateBeanTypes complex and full date
 * sets.
 */
public class Time {
private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
private static final String copyright = "Licensed Materials - Property of IBM\n\n5724-B88\n\n\u00a9 Copyright IBM Corp.  2001, 2002";
}
