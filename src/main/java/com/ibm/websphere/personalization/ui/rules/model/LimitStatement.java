package com.ibm.websphere.personalization.ui.rules.model;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class that represents a complete limit statement construct.
 */
public class LimitStatement extends RuleArtifact {
private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
private final static com.ibm.websphere.personalization.log.Logger log = com.ibm.websphere.personalization.log.LogFactory.getLog(LimitStatement.class);
private static final String copyright = "Licensed Materials - Property of IBM\n\n5724-B88\n\n\u00a9 Copyright IBM Corp.  2001, 2002";
/**
 * Generates the limit statement information to the specified DOM element.
 *
 */
public void generateContentsToDOM(Element parent) {
if (log.isEntryExitEnabled()) log.entering(LimitStatement.class.getName(), "generateContentsToDOM");

	// A null operand writes nothing under the parent.
	if (limitOperand!=null)
	  	limitOperand.generateToDOMParent(parent);
}
/**
 * Method to return the default tag name. This is the name of the
 * root element should an object be generated independently of an
 * an XML document.
 */
public String getDefaultTagName() {
	return "limitStatement";
}
/**
 * Returns information regarding whether any data has been entered into this
 * limit statement.
 *
 * @return boolean
 */
public boolean hasData() {
if (log.isEntryExitEnabled()) log.entering(LimitStatement.class.getName(), "hasData");
	boolean hasData = limitOperand!=null && limitOperand.hasData();
if (log.isEntryExitEnabled()) log.exiting(LimitStatement.class.getName(), "hasData", new Boolean(hasData));
	return hasData;
}
/**
 * Reinitializes the contents of this object from a DOM structure.
 *
 * @param parent org.w3c.dom.Element DOM structure
 */
public void initializeFromDOM(Element parent) {
	// The superclass reads first. Then only the first child element is read as the limit operand;
	// text and comment nodes before it, as in indented XML, are passed over.
	super.initializeFromDOM(parent);
if (log.isEntryExitEnabled()) log.entering(LimitStatement.class.getName(), "initializeFromDOM");
	// A fresh Operands replaces the old one on each read, so earlier contents are discarded.
	limitOperand = new Operands();
	Node first = parent.getFirstChild();
	while (first != null && !(first instanceof Element))
		first = first.getNextSibling();
	limitOperand.initializeFromDOM((Element)first);
}
/**
 * Indicates whether or not this statement is valid. This method should
 * return false if the data represented in the statement does not form
 * a valid sentence.
 *
 * @return boolean True if this is a valid statement.
 */
public boolean isValid() {
if (log.isEntryExitEnabled()) log.entering(LimitStatement.class.getName(), "isValid");
	// False while the operand is null, which holds before initialization or after
	// setLimitOperand(null). Reset installs an empty Operands instead, so the operand is never
	// null after a reset.
	boolean isValid = limitOperand != null
		&& limitOperand.isValid();
if (log.isEntryExitEnabled()) log.exiting(LimitStatement.class.getName(), "isValid", new Boolean(isValid));
	return isValid;
}
public void reset() {
if (log.isEntryExitEnabled()) log.entering(LimitStatement.class.getName(), "reset");
	limitOperand = new Operands();
}

/**
 * May return null until initializeFromDOM, reset or setLimitOperand has run.
 */
public Operands getLimitOperand() {
	return this.limitOperand;
}

public void setLimitOperand(Operands newLimitOperand) {
    limitOperand = newLimitOperand;
}

/**
 * The limit is always compared as a java.lang.Integer, whatever the source type.
 */
public String getTargetPropertyTypeJava() {
	return "java.lang.Integer";
}
public Vector getFilteredPropertyTypesJava() {
if (log.isEntryExitEnabled()) log.entering(LimitStatement.class.getName(), "getFilteredPropertyTypesJava");
	// The allowed right-side types are the numeric set from AbstractCondition, with no filtering
	// by operation.
	Vector retval = AbstractCondition.getNumberVector();
if (log.isEntryExitEnabled()) log.exiting(LimitStatement.class.getName(), "getFilteredPropertyTypesJava", retval);
	return retval;
}
protected Operands limitOperand;
}
