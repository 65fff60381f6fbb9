package com.ibm.websphere.personalization.ui.rules.model;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A rule binding whose condition is expressed inline through an operation
 * and its operands.
 */
public class InlineRuleBinding extends AbstractRuleBinding {

private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
/**
 * All entry, exit and debug logging is guarded by the enabled checks, so messages and Boolean
 * wrappers are built only when tracing is on.
 */
private final static com.ibm.websphere.personalization.log.Logger log = com.ibm.websphere.personalization.log.LogFactory.getLog(InlineRuleBinding.class);
private static final String copyright = "Licensed Materials - Property of IBM\n\n5724-B88\n\n\u00a9 Copyright IBM Corp.  2001, 2002";


/**
 * Explicit default constructor.
 *
 */
public InlineRuleBinding() {
}

/**
 * Explicit constructor according to a specific DOM tag name.
 *
 * @param tagName java.lang.String Name of the DOM root element.
 */
public InlineRuleBinding(String tagName) {
	// Only the tag name is set; every other field keeps its default, so hasData stays false until
	// data is supplied.
	setTagName(tagName);
}

/**
 * Returns information regarding whether there has been entered any data
 * into this object.
 *
 * @return boolean True if any source, operation or operand data is set
 */
public boolean hasData() {
if (log.isEntryExitEnabled()) log.entering(InlineRuleBinding.class.getName(), "hasData");
	// True if any one of the six fields is set. An operands vector that exists but is empty counts
	// as no data.
	boolean dataSet =
		(sourceBeanName != null)|| (sourcePropertyName != null)|| (operands != null && !operands.isEmpty())|| (operation != null)|| (sourcePropertyType != null)|| (sourcePropertyTypeJava != null);
	if (log.isEntryExitEnabled()) log.exiting(InlineRuleBinding.class.getName(), "hasData", new Boolean(dataSet));
	return dataSet;
}

/**
 * Copies the XML represented by this object to the specified DOM element.
 *
 * @param parent org.w3c.dom.Element XML element data.
 */
public void generateContentsToDOM(Element parent) {
	// Writes the operation first, then the right operands, then the left side through the
	// superclass, so the children appear in that order.
	if (log.isEntryExitEnabled()) log.entering(InlineRuleBinding.class.getName(), "generateContentsToDOM");

	// Generate the operation
	if (operation != null)
		operation.generateToDOMParent(parent);

	// Generate the right side of the expression
	if (operation != null && operands != null) {
		// At most getNumberOfRightOperands operands are written, and a short vector writes only
		// what it has; e.g. a two-operand operation with three operands writes the first two.
		int i = 0;
		for (; i < operation.getNumberOfRightOperands() && i < operands.size();
			i++) {
			RuleArtifact operand = (RuleArtifact)operands.elementAt(i);
			operand.generateToDOMParent(parent);
		}
	}

	// Write the left side of the expression
	super.generateContentsToDOM(parent);
}

/**
 * Method to return the default tag name. This is the name of the
 * root element should an object be generated independently of an
 * an XML document.
 */
public String getDefaultTagName() {
	return "inlineBinding";
}

/**
 * Returns the selected operation for this action value.
 *
 * @return Operation
 */
public Operation getOperation() {
	// Created on first access, so this getter never returns null even when the field is null.
	if (operation == null)
		operation = new Operation();
	return operation;
}

/**
 * Returns the name of the source bean for this ruleBinding. May be null.
 *
 * @return java.lang.String
 */
public String getSourceBeanName() {
	return sourceBeanName;
}

/**
 * Returns the name of the source property for this ruleBinding. May be null.
 *
 * @return java.lang.String
 */
public String getSourcePropertyName() {
	return sourcePropertyName;
}

/**
 * Returns the name of the source property type for this ruleBinding. May be null.
 *
 * @return java.lang.String
 */
public String getSourcePropertyType() {
	return sourcePropertyType;
}

/**
 * Returns the name of the source property type for this ruleBinding. May be null.
 *
 * @return java.lang.String
 */
public String getSourcePropertyTypeJava() {
	return sourcePropertyTypeJava;
}

/**
 * Returns the Java type expected on the right side, derived from the
 * source property type and the selected operation.
 *
 * @return java.lang.String
 */
public String getTargetPropertyTypeJava() {
if (log.isEntryExitEnabled()) log.entering(InlineRuleBinding.class.getName(), "getTargetPropertyTypeJava");
	// This local hides the operation field and holds the operation's name string.
	String operation = getOperation().getOperation();
	String srcType = getSourcePropertyTypeJava();
	String type = srcType;
	
	// For example, a java.lang.String source with includedIn expects java.lang.String[]; any
	// operation not listed keeps the source type unchanged.
	if (operation.equals("includedIn")) {
		type = srcType + "[]";
	} else if (operation.equals("includesAny") || operation.equals("notIncludesAny")) {
		type = srcType;
	} else if (operation.equals("includes")) {
		// For example, a java.lang.Integer[] source with includes expects java.lang.Integer. A
		// non-array source expects java.lang.String instead.
		if (srcType.endsWith("[]")) {
			type = srcType.substring(0, srcType.length()-2);
		} else {
			type = "java.lang.String";
		}
	}
	if (log.isEntryExitEnabled()) log.exiting(InlineRuleBinding.class.getName(), "getTargetPropertyTypeJava", type);
	return type;
}

/**
 * Returns the operands for this action value.
 *
 * @return Vector
 */
public Vector getOperands() {
	// Created on first access, so callers can add to the returned vector directly.
	if (operands == null)
		operands = new Vector();
	return operands;
}

/**
 * Returns the hasOperationBeenSet.
 * @return boolean
 */
public boolean hasOperationBeenSet() {
	return bOperationHasBeenSet;
}

/**
 * Reinitializes the contents of this object from a DOM structure.
 *
 * @param parent org.w3c.dom.Element DOM structure
 */
public void initializeFromDOM(Element parent) {
if (log.isEntryExitEnabled()) log.entering(InlineRuleBinding.class.getName(), "initializeFromDOM");
	super.initializeFromDOM(parent);
	// Operands are rebuilt from scratch on every read. The operation is replaced only when an
	// operation element is present.
	operands = new Vector();
	// Text and comment nodes between the elements, as in indented XML, are skipped.
	for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
		if (!(node instanceof Element))
			continue;
		Element currentElement = (Element) node;
		// Parses the right side of the sentence
		if (currentElement.getTagName().equals("operands")) {
			Operands operand = new Operands();
			operand.initializeFromDOM(currentElement);
			operands.add(operand);
		}
		// Parses the operation of the sentence
		else if (
			currentElement.getTagName().equals("operation")) {
			// Reading an operation element marks the operation as set, which keeps isEmpty from
			// returning true afterwards.
			operationHasBeenSet();
			operation = new Operation();
			operation.initializeFromDOM(currentElement);
		}
	}
}

/**
 * Returns true if no conditions are set; false otherwise.
 *
 * @return boolean
 */
public boolean isEmpty() {
if (log.isEntryExitEnabled()) log.entering(InlineRuleBinding.class.getName(), "isEmpty");
	// Empty only if the superclass is empty and the operation flag was never set. Within this
	// class the flag is only ever set to true.
	boolean empty = super.isEmpty() && !hasOperationBeenSet();
if (log.isEntryExitEnabled()) log.exiting(InlineRuleBinding.class.getName(), "isEmpty", new Boolean(empty));
	return empty;
}

/**
 * Returns the flag that indicates whether or not this is an inline binding.
 */
public boolean isInline() {
	return true;
}
/**
 * Indicates whether or not this binding is valid.
 *
 * @return boolean
 */
public boolean isValid() {
if (log.isEntryExitEnabled()) log.entering(InlineRuleBinding.class.getName(), "isValid");
	// Checked first, so an empty binding is valid even without an operation.
	if (isEmpty()) {
		// An empty condition sentence is still valid
		return true;
	}
	// A non-empty binding needs an operation, and the superclass must accept the left side.
	boolean isValid = super.isValid() && (operation != null);

	// Test the right side of the expression
	if (isValid && operation.getNumberOfRightOperands() > 0) {
		// There must be at least as many operands as the operation needs, and only that many are
		// validated; e.g. with two required and three present, only the first two are checked.
		isValid &= operands != null
							 && (operands.size()>=operation.getNumberOfRightOperands());
		for (int i = 0; isValid && i < operation.getNumberOfRightOperands();
			 i++) {
			RuleArtifact operand = (RuleArtifact)operands.get(i);
			isValid &= operand.isValid();
		}
	}

if (log.isEntryExitEnabled()) log.exiting(InlineRuleBinding.class.getName(), "isValid", new Boolean(isValid));
	return isValid;
}
/**
 * Signals that the operation is valid.
 */
public void operationHasBeenSet() {
	bOperationHasBeenSet = true;
}
/**
 * Resets this object. If the object is a SimpleCondition, the attributes
 * are set to null. If the objects is an InlineBinding, the operation and
 * the operand attributes are set to null.
 *
 */
public void reset() {
if (log.isEntryExitEnabled()) log.entering(InlineRuleBinding.class.getName(), "reset");
	// Afterwards the operation flag is set, so isEmpty no longer reports true even though the
	// operation and operands are cleared.
	setOperands(null);
	setOperation(null);
	setSourcePropertyType(sourcePropertyType);
	setSourcePropertyTypeJava(sourcePropertyTypeJava);
	operationHasBeenSet();
}

/**
 * Set values that are now invalid based on a changed source type.
 */
public void resetInvalidValues() {
	if (log.isEntryExitEnabled()) log.entering(InlineRuleBinding.class.getName(), "resetInvalidValues");
	
	// Nothing is pruned while the source Java type is unknown.
	java.lang.String leftside = getSourcePropertyTypeJava();
	if (leftside != null) {
		if (log.isDebugEnabled()) log.debug("resetInvalidValues", "left type", leftside);
		// Walks a copy, since operands that no longer fit are removed from the list itself.
		Enumeration enu = ((Vector) getOperands().clone()).elements();
		while (enu.hasMoreElements()) {
			AbstractOperands val  = (AbstractOperands) enu.nextElement();
			String valtype = val.getPropertyTypeJava();
			if (log.isDebugEnabled()) log.debug("resetInvalidValues", "val", val);
			if (log.isDebugEnabled()) log.debug("resetInvalidValues", "valPTypeJava", valtype);
			// An operand with no declared type takes one derived from the source type, but only
			// when its value can be built as that type.
			if (valtype == null || valtype.equals("")) {
				if (isValidValueForType(leftside, val.getOperands()) == true) {
					// Strips the leading "[L" and trailing ";", e.g. "[Ljava.lang.String;" becomes
					// "java.lang.String".
					if (leftside.startsWith("[L")) {  // element type of an object array
						valtype = leftside.substring(2, leftside.length()-1);
					} else if (leftside.equals("java.util.Vector") || leftside.equals("java.util.Enumeration")) {
						valtype = java.lang.String.class.getName();
					} else {
						valtype = leftside;
					}
				}
			}
			if (!getFilteredPropertyTypesJava().contains(valtype)) {  // drop operands whose type no longer fits
				getOperands().remove(val);
			}
		}
	}		
}
/**
 * Sets the selected operation for this action value.
 *
 */
public void setOperation(Operation anOperation) {
	operation = anOperation;
}
/**
 * Sets the source bean name for this property value.
 *
 * @param sourceBeanName java.lang.String
 */
public void setSourceBeanName(String sourceBeanName) {
	this.sourceBeanName = sourceBeanName;
}
/**
 * Sets the source property name for this property value.
 *
 * @param sourcePropertyName java.lang.String
 */
public void setSourcePropertyName(String sourcePropertyName) {
	this.sourcePropertyName = sourcePropertyName;
}
/**
 * Sets the source property type for this property value.
 *
 * @param sourcePropertyType java.lang.String
 */
public void setSourcePropertyType(String sourcePropertyType) {
	this.sourcePropertyType = sourcePropertyType;
}
/**
 * Sets the source property Java type for this property value.
 *
 * @param sourcePropertyTypeJava java.lang.String
 */
public void setSourcePropertyTypeJava(String sourcePropertyTypeJava) {
	this.sourcePropertyTypeJava = sourcePropertyTypeJava;
}
/**
 * Sets the operands for this action value.
 *
 * @param operands Vector
 */
public void setOperands(Vector operands) {
	this.operands = operands;
}

/**
 * Returns the property types allowed on the right side for the current
 * source type and operation.
 *
 * @return Vector
 */
public Vector getFilteredPropertyTypesJava() {
if (log.isEntryExitEnabled()) log.entering(InlineRuleBinding.class.getName(), "getFilteredPropertyTypesJava");
	// The allowed types depend on both the source Java type and the operation name, so they change
	// when either one changes.
	Vector filteredPropTypesJava =
		AbstractCondition
			 .getFilteredPropertyTypesJava(
			getSourcePropertyTypeJava(),
			getOperation().getOperation());
if (log.isEntryExitEnabled()) log.exiting(InlineRuleBinding.class.getName(), "getFilteredPropertyTypesJava", filteredPropTypesJava);
	return filteredPropTypesJava;
}
/**
 * Indicates if the vector of operands or single operand are valid objects
 * with the specified type.
 *
 */
public boolean isValidValueForType(java.lang.String type, java.util.List operands) {
	// Only the first operand is examined, and an empty list fails on get(0).
	boolean isValid = false;
	if (operands.get(0) instanceof StatementValue) {
		StatementValue operand = (StatementValue)operands.get(0);
		Object value = operand.getValue();
		try {
			// The value counts as valid when the type has a public constructor taking the value's
			// exact class. A missing class or constructor, or a value it refuses, gives false.
			Class cls = Class.forName(type);
			java.lang.reflect.Constructor cons =
				cls.getConstructor(new Class[] { value.getClass()});
			cons.newInstance(new Object[] { value });
			isValid = true;
		} catch (Exception e) {
			isValid = false;
		}

	} else if (operands.get(0) instanceof Operands) {
		// Nested operands are checked by recursing into their own list, again looking only at its
		// first entry.
		Operands multOperands = (Operands)operands.get(0);
		isValid = isValidValueForType(type, multOperands.getOperands());
	}
	// False when the first entry is neither a StatementValue nor an Operands.
	return isValid;
}

public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("[InlineRuleBinding@");
	sb.append(System.identityHashCode(this));
	sb.append(" sourceBeanName=");
	sb.append(this.sourceBeanName);
	sb.append(" sourcePropertyName=");
	sb.append(sourcePropertyName);
	sb.append(" sourcePropertyType=");
	sb.append(sourcePropertyType);
	sb.append(" sourcePropertyTypeJava=");
	sb.append(sourcePropertyTypeJava);
	sb.append(" operation=");
	sb.append(operation);
	sb.append(" operands=");
	sb.append(operands);
	sb.append(" super=");
	sb.append(super.toString());
	sb.append("]");
	return sb.toString();
}

/**
 * Set by operationHasBeenSet; within this class it is never set back to false.
 */
protected boolean bOperationHasBeenSet = false;
protected Operation operation;
protected Vector operands;
protected String sourcePropertyName;
protected String sourceBeanName;
protected String sourcePropertyType;
protected String sourcePropertyTypeJava;
}
