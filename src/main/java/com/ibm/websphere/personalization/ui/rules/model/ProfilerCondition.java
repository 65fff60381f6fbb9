/*
 * Models a comparison made of a left Operands, an Operation and an ordered list of right operands,
 * stored as "operands" and "operation" children of a "profilerCondition" element.
 * initializeFromDOM treats the first operands child as the left side and each later one as the
 * next right operand. generateContentsToDOM writes them back in that order. Setting the left
 * operands or the operation runs resetInvalidValues, which keeps only right operands that suit the
 * left property type. isValid requires as many valid right operands as the operation declares.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.beanmr.Day;
import com.ibm.websphere.personalization.ui.beanmr.Month;
import com.ibm.websphere.personalization.ui.beanmr.NodeReference;
import com.ibm.websphere.personalization.ui.beanmr.Weekday;
import com.ibm.websphere.personalization.ui.beanmr.Year;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;

/**
* Represents a comparison of left operands with right operands through an operation.
* @see RuleArtifact
*/

public class ProfilerCondition extends AbstractCondition 
{
	private static final String COPYRIGHT =
			"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor. 2001, 2004 " +
			"- All Rights reserved. US Government Users Restricted Rights "+
			"- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final Logger log = LogFactory.getLog(ProfilerCondition.class);

	/**
	 * Position i holds the operation's i-th right operand; entries read from the DOM are Operands.
	 */
	protected Vector<RuleArtifact> rightOperands; // generic operands
	protected Operation operation; // operation type
	protected Operands leftOperands; // left operands
	
	@Override
	public String getDefaultTagName() {
		return "profilerCondition";	
	}
	
	public void generateContentsToDOM(org.w3c.dom.Element domElement) {
		if (log.isEntryExitEnabled()) log.entering(ProfilerCondition.class.getName(),"generateContentsToDOM");
		// Writing stops early: with no left side nothing is written, and with no operation only
		// the left side is.
		if (leftOperands == null) return; // no more needs to be done
		leftOperands.generateToDOMParent(domElement);
		if (operation == null) return; 
		operation.generateToDOMParent(domElement);
		// Right operands are written only when the first one has data; later ones are written
		// without their own hasData check.
		if (rightOperands != null && !rightOperands.isEmpty()
			&& rightOperands.firstElement().hasData()) {
			for (RuleArtifact artifact:rightOperands )artifact.generateToDOMParent(domElement);
		}
	}
	
	@Override
	public void initializeFromDOM(org.w3c.dom.Element domElement) {
		if (log.isEntryExitEnabled()) log.entering(ProfilerCondition.class.getName(),"initializeFromDOM");
		// The operation is always replaced, even when no operation child exists, so it is never
		// null afterwards. leftOperands is not cleared, so on an object that already has left
		// operands every operands child goes to the right side.
		operation = new Operation();
		rightOperands = new Vector<RuleArtifact>();
		// Text and comment nodes between the child elements, as in indented XML, are passed over.
		org.w3c.dom.Node node = domElement.getFirstChild();
		while (node!=null) {
			if (!(node instanceof org.w3c.dom.Element)) {
				node = node.getNextSibling();
				continue;
			}
			org.w3c.dom.Element childElement = (org.w3c.dom.Element)node;
			// Example: children operands, operation, operands, operands give left, operation,
			// right[0], right[1]; children with other tags are ignored.
			if (childElement.getTagName().equals("operands")) {
				if (leftOperands==null) {
					leftOperands = new Operands();
					leftOperands.initializeFromDOM(childElement);
				} else {
					Operands operands = new Operands();
					operands.initializeFromDOM(childElement);
					rightOperands.add(operands);
				}
			} else if (childElement.getTagName().equals("operation")) {
				operation.initializeFromDOM(childElement);
			}
			node = childElement.getNextSibling();
		}
	}

	public boolean hasMoreThanOneConditionStatement() {
		return false;
	}
	public boolean isConditionGroup() {
		return false;
	}


	/**
	 * Uses the operation field directly and requires leftOperands, otherwise NullPointerException.
	 * Examples: includedIn with java.lang.Integer gives "[Ljava.lang.Integer;", the JVM array
	 * descriptor. includes with "[Ljava.lang.String;" strips the wrapper to "java.lang.String",
	 * and includes with a non-array type gives "java.lang.String".
	 */
	public String getTargetPropertyTypeJava() {
		String type = this.getLeftOperands().getPropertyTypeJava();
		String operation=this.operation.getOperation();
		if("includedIn".equals(operation))
		{
			if("java.lang.String".equals(type))
			{
				return type;
			}
			else
			{
				return "[L"+type+";";
			}
		}
		else if ("includesAny".equals(operation) || "notIncludesAny".equals(operation))
		{
			return type;
		}
		else if ("includes".equals(operation)){
			
			if (type.startsWith("[L") && type.endsWith(";")) {
				return type.substring(2, type.length()-1);
			} else {
				return "java.lang.String";
			}
		} else {
			return type;
		}
	}
	
	
	@Override
	public void resetInvalidValues()
	{
		if (log.isEntryExitEnabled()) log.entering(ProfilerCondition.class.getName(),"resetInvalidValues");
		// Incomplete conditions are left untouched, so the filtering runs only once left side,
		// operation and enough right operands are all valid.
		if (!isValid())
		{
			if (log.isEntryExitEnabled()) log.exiting(ProfilerCondition.class.getName(),"resetInvalidValues");
			return;
		}
		
		Vector newOperandsList = new Vector();
		ArrayList<AbstractOperands> arithmeticPrimitivesList = new ArrayList<AbstractOperands>();
		//Remove the right operand if the old property type is no longer valid
		boolean hasArithmetic = false;

		//log info
		if (log.isDebugEnabled()) log.debug("resetInvalidValues", "left operands "
				+ this.leftOperands 
				+ " initial rightOperands " + this.getRightOperands());
		
		// Visits only the operation's declared count; isValid has already ensured that many
		// entries exist, so get(i) stays in range, and any extras are dropped from the new list.
		// Each entry must be an AbstractOperands, or the cast throws ClassCastException.
		for (int i = 0; i < this.getOperation().getNumberOfRightOperands(); ++i) {
			AbstractOperands rightOperand = (AbstractOperands) this.getRightOperands().get(i);
			String rightPropertyTypeJava = rightOperand.getPropertyTypeJava();
			String leftPropertyTypeJava = this.leftOperands.getPropertyTypeJava();
			// An unknown left type becomes "" so the equals and startsWith checks below cannot
			// throw.
			if (leftPropertyTypeJava == null) {
				leftPropertyTypeJava="";
			}
			boolean isRightOperandAllowed = false;
			
			Object rightOperandValue = null;
			
			//Check if the filter contains the mentioned right operand
			IExpression rightHandOperand = rightOperand.getFirstAtomicSubExpression();
			String arithmeticVal = rightOperand.getArithmetic();
			// A single operand with arithmetic other than "none" sets the flag for the whole call.
			if(!"none".equals(arithmeticVal) && arithmeticVal!=null)
			{
				hasArithmetic=true;
			}
			// This branch handles literal values, where either the right type is unset or the
			// first atomic subexpression is a StatementValue with no property name.
			if (rightPropertyTypeJava == null ||
					((rightHandOperand instanceof StatementValue) &&
							((StatementValue)rightHandOperand).getPropertyName() == null)	
				) {
				//this is a non property based right operand
				//either rightPropertyTypeJava is not set or sub value is not set
				//so the usual checks can't be done
				
				if (rightHandOperand instanceof StatementValue) {
					StatementValue statementValue = (StatementValue) rightHandOperand;
					rightOperandValue = statementValue.getValue();
					
					if (rightOperandValue != null) {
						// Numeric-like left types need a value that parses as BigDecimal. For
						// example, "12.5" passes and "abc" fails. The value must be a String, or
						// the cast throws ClassCastException.
						if (this.getNumberVector().contains(leftPropertyTypeJava) ||
								Month.class.getName().equals(leftPropertyTypeJava) ||
								Day.class.getName().equals(leftPropertyTypeJava) ||
								Year.class.getName().equals(leftPropertyTypeJava) ||
								Weekday.class.getName().equals(leftPropertyTypeJava)) {
							try {
								new BigDecimal((String) rightOperandValue);
								isRightOperandAllowed = true;
							} catch (NumberFormatException e) {
								isRightOperandAllowed = false;
							}
						}
						
						// String, Boolean, collection, node-reference and array left types accept
						// any non-null literal. For example, left java.lang.String with "abc" is
						// allowed.
						if ((!isRightOperandAllowed) && ("java.lang.String".equals(leftPropertyTypeJava) || 
								"java.lang.Boolean".equals(leftPropertyTypeJava) ||
								"java.util.Vector".equals(leftPropertyTypeJava) ||
								"java.util.Enumeration".equals(leftPropertyTypeJava) ||
								NodeReference.class.getName().equals(leftPropertyTypeJava) ||
								(leftPropertyTypeJava.startsWith("[L") && leftPropertyTypeJava.endsWith(";")))) {
							
							isRightOperandAllowed = true;
						}
	
						//If the right operand is allowed, add it to list
						if (isRightOperandAllowed) {
							// Allowed literals are also kept aside so they can be appended again
							// when arithmetic is present.
							arithmeticPrimitivesList.add(rightOperand);
						}
					}
					
				} else {
					// Any other expression type here aborts with IllegalStateException before
					// setRightOperands, leaving the right operands unchanged.
					throw new IllegalStateException("Invalid rule.  Expected expression to be StatementValue:" + rightHandOperand);
				}
			} else {
				//these right operand is property based
				Vector<String> filteredOperandsList = this.getFilteredPropertyTypesJava();
				// A property-based operand is kept only when its evaluation type appears in
				// getFilteredPropertyTypesJava.
				if (filteredOperandsList.contains(rightOperand.getEvaluationPropertyType())) {
					isRightOperandAllowed = true;
				}
			}
			
			//If the right operand is allowed, add it to list
			if (isRightOperandAllowed) {
				newOperandsList.add(rightOperand);
			} else
			{
				if (log.isDebugEnabled())
				{
					Vector filteredOperandsList = this.getFilteredPropertyTypesJava();
					log.debug("resetInvalidValues", "filtered property types does not contain right property type"); 
					log.debug("resetInvalidValues", "leftPropertyTypeJava: " 
							+ leftPropertyTypeJava
							+ ", right value: "
							+ rightOperandValue
							+ ", rightPropertyTypeJava: " 
							+ rightPropertyTypeJava 
							+ " arithmeticSupported: " 
							+ hasArithmetic);
					log.debug("resetInvalidValues", "filteredPropertyTypesJava", filteredOperandsList); 
					log.debug("resetInvalidValues", "arithmeticPrimitivesList", arithmeticPrimitivesList); 
				}
			}
		}//end for

		//Add the arithmetic right values as well
		if (hasArithmetic)
		{
			// Allowed literals are appended after all kept operands. For example, one allowed
			// literal "5" plus an arithmetic setting yields a list holding that operand twice.
			newOperandsList.addAll(arithmeticPrimitivesList);
		}
		
		//log info
		if (log.isDebugEnabled()) log.debug("resetInvalidValues", "newOperandsList", newOperandsList);
		
		// set the new operands
		this.setRightOperands(newOperandsList);
	}

	public Operands getLeftOperands() {
		return leftOperands;
	}
	public void setLeftOperands(Operands operands) {
		leftOperands = operands;
		// Filtering runs after the assignment because it reads the new left type.
		resetInvalidValues();
	}
	public Operation getOperation() {
		if (operation==null) {
			operation = new Operation();
		}
		return operation;
	}
	public void setOperation(Operation newValue) {
		operation = newValue;
		resetInvalidValues();
	}
	public java.util.Vector<RuleArtifact> getRightOperands() {
		if (rightOperands==null) {
			rightOperands = new Vector<RuleArtifact>();
		}
		return rightOperands;
	}
	public void setRightOperands(java.util.Vector<RuleArtifact> vector) {
		rightOperands = vector;
	}
	
	public java.lang.String getSourcePropertyTypeJava() {
		return getLeftOperands().getPropertyTypeJava();
	}
	
	public String getSourcePropertyName()
	{
		// Returns null unless there is exactly one left operand. That operand must be an
		// IAttributeStatement, or the cast throws ClassCastException.
		if (this.getLeftOperands()==null || this.getLeftOperands().getOperands().size()!=1)
		{
			return null;
		}
		return ((IAttributeStatement)this.getLeftOperands().getOperands().get(0)).getPropertyName();
	}
	
	@Override
	public boolean hasData() {
		if (log.isEntryExitEnabled()) log.entering(ProfilerCondition.class.getName(),"hasData");
		// With no left data, this falls back to the first right operand, but only when it is an
		// Operands.
		boolean rc = (leftOperands!=null) && leftOperands.hasData();
		if (!rc) {
			if (rightOperands!=null && !rightOperands.isEmpty()) {
				if (rightOperands.elementAt(0) instanceof Operands) {
					rc = ((Operands)rightOperands.elementAt(0)).hasData();
				}
			}
		}
		if (log.isEntryExitEnabled()) log.exiting(ProfilerCondition.class.getName(),"hasData",new Boolean(rc));
		return rc;
	}

	@Override
	public boolean isValid() {
		if (log.isEntryExitEnabled()) log.entering(ProfilerCondition.class.getName(),"isValid");
		boolean rc = (leftOperands!=null) && leftOperands.isValid() && (operation!=null) && operation.isValid();
		if (rc) {
			if (operation.getNumberOfRightOperands()>0) {
				// Example: an operation needing 2 right operands with only 1 present gives false
				// without checking validity; the loop also stops at the first invalid operand.
				rc&=((rightOperands!=null) && (rightOperands.size()>=operation.getNumberOfRightOperands()));
				for (int i=0;rc&&(i<operation.getNumberOfRightOperands());i++) {
					rc&=(rightOperands.get(i)).isValid();
				}
			}
		}
		if (log.isEntryExitEnabled()) log.exiting(ProfilerCondition.class.getName(),"isValid",new Boolean(rc));
		return rc;
	}

	@Override
	public String getLeftType() {
		if (log.isEntryExitEnabled()) log.entering(ProfilerCondition.class.getName(),"getLeftType");
		// Unlike getSourcePropertyName, there is no null guard, so a missing left side throws
		// NullPointerException.
		String rc = leftOperands.getPropertyTypeJava();
		if (log.isEntryExitEnabled()) log.exiting(ProfilerCondition.class.getName(),"getLeftType", rc);
		return rc;
	}

	@Override
	public String getOperationString() {
		// Reads the field directly, so it throws NullPointerException when no operation has been
		// set or read.
		return operation.getOperation();
	}

    public String getContentName() {
	    return null;
    }

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The identity hash tells instances apart even when their operands print alike.
		sb.append("[ProfilerCondition@").append(System.identityHashCode(this));
		sb.append(" leftOperands=").append(leftOperands);
		sb.append(" operation=").append(operation);
		sb.append(" rightOperands=").append(rightOperands);
		sb.append("]");
		return sb.toString();
	}
}
