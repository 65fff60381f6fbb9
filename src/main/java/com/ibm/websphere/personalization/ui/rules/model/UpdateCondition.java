package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An update statement made of an attribute to change, an update operation and operand values. The
 * operands count only when the operation takes a right operand.
 */
public class UpdateCondition extends AbstractCondition {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp., 5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Logger log = LogFactory.getLog(UpdateCondition.class);

    private static final String copyright =
        "Licensed Materials - Property of Example Corp.\n\n" +
        "5724-B88\n\n" +
        "\u00a9 Copyright Example Corp.  2001, 2002";

	protected StatementValue updateAttribute;
	protected UpdateOperation operation;
	protected Operands value;

	public String getDefaultOperation() {
		return (UpdateOperation.getDefaultOperation());
	}
	public java.lang.String getDefaultTagName() {
		return ("updateActionCondition");
	}
	/**
	 * Gives the attribute's bean name, or "" when it has none. updateAttribute must already be set
	 * or this throws.
	 */
	public String getContentName() {
		String ret = updateAttribute.getBeanName();
		if (ret == null) {
			ret = "";
		}
		return (ret);
	}
	public void initializeFromDOM(Element element) {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateCondition.class.getName(),
				"initializeFromDOM");
		//
		//	Sub-elements of this element are the attribute value,
		//	the update operation and the operands
		//
		this.updateAttribute = new StatementValue();
		this.operation = new UpdateOperation();
		this.value = new Operands();
		// Children are matched by tag name in any order and unknown tags are skipped, as are text
		// and comment nodes. A part with no matching child stays as a new, empty object rather
		// than null.
		Node node = element.getFirstChild();
		while (node != null) {
			if (!(node instanceof Element)) {
				node = node.getNextSibling();
				continue;
			}
			Element child = (Element) node;
			if (child.getTagName().equals("value"))
				this.updateAttribute.initializeFromDOM(child);
			else if (child.getTagName().equals("updateOperation"))
				this.operation.initializeFromDOM(child);
			else if (child.getTagName().equals("operands"))
				this.value.initializeFromDOM(child);
			node = child.getNextSibling();
		}
	}
	public void generateContentsToDOM(Element element) {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateCondition.class.getName(),
				"generateContentsToDOM");
		// An invalid statement writes nothing, so a half-edited condition leaves the element
		// without children.
		if (isValid()) {
			this.updateAttribute.generateToDOMParent(element);
			this.operation.generateToDOMParent(element);
			//
			//	Operator may not use right operands so need to check here
			//
			if (this.operation.getNumberOfRightOperands() > 0
				&& this.value != null
				&& this.value.hasData())
				this.value.generateToDOMParent(element);
		}
	}
	public UpdateOperation getOperation() {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateCondition.class.getName(),
				"getOperation");
		//
		//	If operation not created yet, return with default operation
		//
		if (this.operation == null) {
			this.operation = new UpdateOperation();
			this.operation.setOperation(UpdateOperation.getDefaultOperation());
		}
		if (log.isEntryExitEnabled())
			log.exiting(
				UpdateCondition.class.getName(),
				"getOperation",
				this.operation);
		return (this.operation);
	}
	public void setOperation(UpdateOperation operation) {
		this.operation = operation;
		// A new operation may not suit the current operands, so they are checked again and may be
		// dropped.
		resetInvalidValues();
	}
	public String getOperationString() {
		return (this.operation.getOperation());
	}
	public void setOperationString(String operation) {
		this.operation.setOperation(operation);
	}
	public StatementValue getUpdateAttribute() {
		return (this.updateAttribute);
	}
	public void setUpdateAttribute(StatementValue updateAttribute) {
		this.updateAttribute = updateAttribute;
		// A new attribute can change the required operand type, so the operands are checked again.
		resetInvalidValues();
	}
	public Operands getValue() {
		return (this.value);
	}
	public void setValue(Operands value) {
		this.value = value;
	}
	/**
	 * Gives the type each operand must have. For remove, append and prepend on an object array
	 * this is the element type, and otherwise String.
	 */
	public String getTargetPropertyTypeJava() {
		//
		//	If the operator is one for adding or removing, make sure
		//	value is right type associated with base type specified.
		//
		String propertyTypeJava = this.updateAttribute.getPropertyTypeJava();
		String oper = this.operation.getOperation();
		String ret = propertyTypeJava;
		if ("remove".equals(oper)
			|| "append".equals(oper)
			|| "prepend".equals(oper)) {
			//
			//	If base type isn't array, then must use String so that
			//	can add or remove from string.
			//
			if (propertyTypeJava.startsWith("[L")
				&& propertyTypeJava.endsWith(";")) {
				// For example, "[Ljava.lang.String;" becomes "java.lang.String".
				ret = propertyTypeJava.substring(2, propertyTypeJava.length() - 1);
			}
			else {
				ret = java.lang.String.class.getName();
			}
		}
		return (ret);
	}
	public void resetInvalidValues() {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateCondition.class.getName(),
				"resetInvalidValues");
		//
		//	If both the attribute and operation are valid, then check the operand/
		//	right value, and make sure that value is consistent with the attribute
		//	types.  If not, reset it
		//
		if (isValid()
			&& this.value != null) {
			String propertyTypeJava = this.updateAttribute.getPropertyTypeJava();
			String valPropertyTypeJava = this.value.getPropertyTypeJava();
			//
			//	If the type of the value is empty, but its operands are valid
			//	for the base type, derive the value type from the base type.
			//
			if ((valPropertyTypeJava == null || valPropertyTypeJava.equals(""))
				&& isValidValueForType(propertyTypeJava, this.value.getOperands())) {
				if (propertyTypeJava.startsWith("[L")) {
					valPropertyTypeJava = propertyTypeJava.substring(
							2,
							propertyTypeJava.length() - 1);
				}
				else if (propertyTypeJava.equals("java.util.Vector")
					|| propertyTypeJava.equals("java.util.Enumeration")) {
					valPropertyTypeJava = String.class.getName();
				}
				else {
					valPropertyTypeJava = propertyTypeJava;
				}
			}
			// Operands of a type outside the allowed list are dropped. If the operation needs a
			// right operand, isValid then fails until new operands are set.
			if (!this
				.getFilteredPropertyTypesJava()
				.contains(valPropertyTypeJava)) {
				this.value = null;
			}
		}
	}
	public boolean hasData() {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateCondition.class.getName(),
				"hasData");
		boolean ret = false;
		if (this.updateAttribute != null) {
			ret = this.updateAttribute.hasData();
		}
		// True if either part has data. The operands are checked only when the attribute has none.
		if (this.value != null && !ret) {
			ret = this.value.hasData();
		}
		if (log.isEntryExitEnabled())
			log.exiting(
				UpdateCondition.class.getName(),
				"hasData",
				new Boolean(ret));
		return (ret);
	}
	public boolean isValid() {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateCondition.class.getName(),
				"isValid");
		//
		//	To be valid, updateAttribute and operation must be valid
		//
		boolean ret =
			(this.updateAttribute != null && this.updateAttribute.isValid())
				&& (this.operation != null && this.operation.isValid());
		//
		//	If the operation requires a right operand, then it must
		//	be valid also.  If the operation does not use a rh operand,
		//	then ignore it.
		//
		if (ret && this.operation.getNumberOfRightOperands() > 0)
			ret = ret && (this.value != null && this.value.isValid());
		if (log.isEntryExitEnabled())
			log.exiting(
				UpdateCondition.class.getName(),
				"isValid",
				new Boolean(ret));
		return (ret);
	}
	
	public boolean hasMoreThanOneConditionStatement () {
		return false;
	}

	public boolean isConditionGroup () {
		return false;
	}	
	
	public String getLeftType() {
		return getUpdateAttribute().getPropertyTypeJava();
	}
}
