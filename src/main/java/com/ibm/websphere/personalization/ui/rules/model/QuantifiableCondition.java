/*
 * Models a rule condition that compares a left operand, through an operation, with zero or more
 * right operands, and moves it to and from a DOM element. initializeFromDOM fills leftSide,
 * operation and rightSide from child elements. generateContentsToDOM writes them back in the same
 * left, operation, right order, but only while isValid holds. Setting the left side or the
 * operation runs resetInvalidValues, which drops right operands whose type is no longer in the
 * filtered type list. Several type helpers read leftSide without a null check, so the left side
 * must be set before they are called.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The quantifiable condition rule artifact (e.g. contact.serial &gt; 4).
 */
public class QuantifiableCondition extends AbstractCondition implements IExpression {

   private final static String COPYRIGHT="Licensed Materials - Property of Acme Software, "
      + "5724-E76 and 5724-E77, (C) Copyright Acme Software 2001, 2004 - All Rights "
      + "reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
      + "Schedule Contract with Acme Software.";

    private final static Logger log = LogFactory.getLog( QuantifiableCondition.class );

   private StatementValue leftSide = null;

   private QuantifiableOperation operation = null;

   /**
    * Right operands in document order; the list may hold more entries than the operation uses, and
    * only the first getNumberOfRightOperands() count for validity and output.
    */
   private Vector rightSide = null;

   public QuantifiableCondition ()
   {
      //Do Nothing
   }

   public String getDefaultTagName() {
      return "quantifiable";
   }

   public String getContentName() {
      return null;
   }


    public void generateContentsToDOM(Element parent) {
       if(log.isEntryExitEnabled()) log.entering(QuantifiableCondition.class.getName(),"generateContentsToDOM");
      // Nothing is written for an invalid condition, and passing isValid also means rightSide
      // holds at least getNumberOfRightOperands() entries, so the get(i) calls below stay in
      // range.
      if (isValid()) {

         // Serialize the left op.
         leftSide.generateToDOMParent(parent);

    	 // Serialize the operation
    	 operation.generateToDOMParent(parent);
    	 // Only as many right operands as the operation takes are written; e.g. with two required
    	 // and three held, the third is left out.
    	 for (int i=0 ; i < operation.getNumberOfRightOperands(); i++) 
           ((StatementValue)rightSide.get(i)).generateToDOMParent(parent);

      }
    }


    public void initializeFromDOM(Element sourceElement) {
       if(log.isEntryExitEnabled()) log.entering(QuantifiableCondition.class.getName(),"initializeFromDOM");
      // rightSide is replaced on each call, so operands from an earlier load do not pile up;
      // leftSide is not cleared, so it is filled only when still null on entry, and otherwise
      // every value element goes to the right side.
      rightSide = new Vector();

      // Text and comment nodes between the child elements are passed over.
      Node node = sourceElement.getFirstChild();
      while (node != null) {
         if (!(node instanceof Element)) {
            node = node.getNextSibling();
            continue;
         }
         Element child = (Element) node;
         if (child.getTagName().equals("value")) {
            if (leftSide == null) {
               leftSide = new StatementValue();
               leftSide.initializeFromDOM(child);
            } else {
               StatementValue sv = new StatementValue();
               sv.initializeFromDOM(child);
               rightSide.add(sv);
            }  
         } else if (child.getTagName().equals("operation")) {
	    operation = new QuantifiableOperation();
	    operation.initializeFromDOM(child);
	 }
         node = child.getNextSibling();
      }

    }

    /**
     * @returns a StatementValue representing the left side operand
     */
    public StatementValue getLeftSide() {
	return leftSide;
    }

    /**
     * sets the left side statement value and invalidates the right side
     */
    public void setLeftSide(StatementValue newLeftSide) {
	this.leftSide = newLeftSide;
	resetInvalidValues();
    }

    /**
     * @returns a QuantifiableOperation representing the operation
     */
    public QuantifiableOperation getOperation() {
	// A missing or empty operation is replaced by the default and stored, so later calls return
	// that object; this reads the left side's type, so leftSide must be set in that case.
	if (operation == null || !operation.hasData()) {
	    operation = (QuantifiableOperation)QuantifiableOperation.getDefaultOperation(getLeftSide().getPropertyTypeJava()); 
	}
	return operation;
    }

    /**
     * sets the operation and invalidates the right side
     */
    public void setOperation(QuantifiableOperation operation) {
	this.operation = operation;
	resetInvalidValues();
    }


    /**
     * @returns the right side operands
     */
    public Vector getRightSide() {
	return rightSide;
    }
	
    public void setRightSide(Vector newRightSide) {
	rightSide = newRightSide;
    }

    public boolean hasData() {
       if(log.isEntryExitEnabled()) log.entering(QuantifiableCondition.class.getName(),"generateContentsToDOM");
	// Right operands are consulted only when the left side has none, and only with an operation
	// set: up to getNumberOfRightOperands() of those present.
	boolean hasData = (leftSide != null && leftSide.hasData());
	if (!hasData && rightSide != null && rightSide.size() > 0 && operation != null) {
               for (int i=0 ; i < operation.getNumberOfRightOperands() && i < rightSide.size(); i++) {
        	// Null entries are skipped; one operand with data is enough to make the result true.
        	if (rightSide.get(i) != null) hasData |= ((StatementValue) rightSide.get(i)).hasData();
               }
	}
	if(log.isEntryExitEnabled()) log.exiting(QuantifiableCondition.class.getName(),"generateContentsToDOM",new Boolean(hasData));
	return hasData;
    }

    public boolean isValid() {
       if(log.isEntryExitEnabled()) log.entering(QuantifiableCondition.class.getName(),"isValid");
        boolean isValid = (leftSide != null ? leftSide.isValid() : false);
        isValid &= (operation !=null ? operation.isValid() : false);
	// Right operands are checked only when the operation needs some: at least that many must be
	// present and each of the first ones must be valid, e.g. two needed with a list of one gives
	// false before the loop runs; entries past the needed count are never checked.
	if (isValid && operation.getNumberOfRightOperands() > 0) {
	    isValid &= (rightSide != null && rightSide.size() >= operation.getNumberOfRightOperands());
               for (int i=0 ; isValid && i < operation.getNumberOfRightOperands(); i++) { 
	        isValid &= ((RuleArtifact) rightSide.get(i)).isValid();
        }
       }
       if(log.isEntryExitEnabled()) log.exiting(QuantifiableCondition.class.getName(),"isValid",new Boolean(isValid));
       return isValid;
    }


    /**
     * Reduces the left type to the type one right operand would have: an array descriptor such as
     * [Ljava.lang.Integer; gives java.lang.Integer, Vector and Enumeration give java.lang.String,
     * and other types come back unchanged; leftSide and its type must be non-null.
     */
    public String getLeftType() {
        String outValue = leftSide.getPropertyTypeJava();
        if (outValue.startsWith("[L") && outValue.endsWith(";")) {
            outValue = outValue.substring(2,(outValue.length() -1));
        } else if ( (outValue.equals("java.util.Vector")) || (outValue.equals("java.util.Enumeration")) ) {
            outValue = String.class.getName();
        }
        return outValue;
    }

    public String getOperationString() {
        return getOperation().getOperation();
    }

    public boolean hasMoreThanOneConditionStatement() {
	return false;
    }

    public boolean isConditionGroup() {
	return false;
    }


    public IExpression getFirstAtomicSubExpression() {
	return this;  //As this is a quantifiable condition it is an "Atomic" expression
    }


    public String getPropertyTypeJava() {
	return java.lang.Number.class.getName();

    }

   public String getEvaluationPropertyType() {
        return getPropertyTypeJava();
   }

    public String getTargetPropertyTypeJava() {
        String leftType = getLeftSide().getPropertyTypeJava();
        // Reads the operation field directly rather than through getOperation, so no default is
        // installed and the operation must already be set; from here on this local name hides the
        // field.
        String operation = this.operation.getOperation();
        String outValue = null;
        if ("includedIn".equals(operation)) {
            if (String.class.getName().equals(leftType)) {
                outValue = leftType;
            } else {
                // includedIn with a non-String left type expects an array of that type, e.g.
                // java.lang.Integer becomes [Ljava.lang.Integer;.
                outValue = "[L" + leftType + ";";
            }
        } else if ("includesAny".equals(operation) || "notIncludesAny".equals(operation)) {
            outValue = leftType;
        } else if ("includes".equals(operation)) {
            if (leftType.startsWith("[L") && leftType.endsWith(";")) {
                outValue = leftType.substring(2,(leftType.length() -1));
            } else {
                outValue = String.class.getName();
            }
        } else {
          // Other operation types
          if (leftType != null) {
          // if it is an array, treat it nicely and return the base array type
          if (leftType.startsWith("[L") && leftType.endsWith(";")) {
              outValue = leftType.substring(2,(leftType.length() -1));
          } else if ( (leftType.equals(java.util.Vector.class.getName())) || (leftType.equals(java.util.Enumeration.class.getName())) ) {
              outValue = String.class.getName();
          } else {
              outValue = leftType;
          } 
          }
        }
        return outValue;
    }

    public void resetInvalidValues() {
       if(log.isEntryExitEnabled()) log.entering(QuantifiableCondition.class.getName(),"resetInvalidValues");
	// Pruning happens only when the condition is already valid, so an invalid condition, including
	// one short of right operands, keeps all of them.
	if (isValid() && rightSide != null) {
            String leftType = leftSide.getPropertyTypeJava();
	    // A copy is walked, so removing an operand does not skip the one after it.
	    for (Enumeration _enum = new Vector(rightSide).elements(); _enum.hasMoreElements();) {
		StatementValue sv = (StatementValue) _enum.nextElement();
		String svType = sv.getPropertyTypeJava();
                // An operand with no type of its own is given the left side's element type, mapped
                // as in getLeftType, when isValidValueForType accepts it; that type is used only
                // for the filter test below and is not stored on the operand.
                if (svType == null || svType.equals("")) {
                   Vector operands = new Vector();
                   operands.add(sv);
                   if (isValidValueForType(leftType, operands)) {
                      if (leftType.startsWith("[L")) {
                         svType = leftType.substring(2,(leftType.length() -1));
                      } else {
                         if ( (leftType.equals("java.util.Vector"))
                               || (leftType.equals("java.util.Enumeration")) ) {
                            svType = String.class.getName();
                         } else {
                            svType = leftType;
                         }
                      }
                   }
                }
		// Removal works on the live list while the copy drives the loop; the test uses the given
		// or inferred type.
		if (!getFilteredPropertyTypesJava().contains(svType)) rightSide.remove(sv);
	    }
	}
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append( "[QuantifiableCondition@" );
        buf.append( System.identityHashCode( this ) );
        buf.append( " leftSide=" );
        buf.append( leftSide );
        buf.append( " operation=" );
        buf.append( operation );
        buf.append( " rightSide=" );
        buf.append( rightSide );
        buf.append( "]" );
        return buf.toString();
    }


}
