package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;

public abstract class AbstractOperands extends RuleArtifact implements IExpression {
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Example, 5724-E76 and 5724-E77, " + 
		"(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US "	+ 
		"Government Users Restricted Rights - Use, duplication or disclosure "	+ 
		"restricted by GSA ADP Schedule Contract with Example Corp.";

	//Logger for this class
	private static final Logger log = LogFactory.getLog(AbstractOperands.class);
	
	/**
	 * Arithmetic strings accepted by setArithmetic
	 */
	private static final Set LEGAL_ARITHMETIC_STRINGS = new HashSet();
	static {
		LEGAL_ARITHMETIC_STRINGS.add("add");
		LEGAL_ARITHMETIC_STRINGS.add("subtract");
		LEGAL_ARITHMETIC_STRINGS.add("multiply");
		LEGAL_ARITHMETIC_STRINGS.add("divide");
		LEGAL_ARITHMETIC_STRINGS.add("none");
		LEGAL_ARITHMETIC_STRINGS.add("count");
	}
	
	/**
	 * Arithmetic to be performed on operands before evaluation
	 */
	protected String _arithmetic;
	
	/**
	 * Vector containing the operands to evaluate
	 */
	protected Vector _operands;

	/**
	 * Default constructor for subclasses
	 */
	public AbstractOperands() {
		// Goes through the validating setter, so a new instance starts with a legal arithmetic
		// value.
		setArithmetic("none");
	}
	
    /**
	 * Accessor for operands
	 * @return list of operands involved in this operation
	 */
	public Vector getOperands() {
		// Never returns null. The created Vector is kept, so later calls return the same instance.
		if (_operands == null)
			_operands = new Vector();
		return _operands;
	}
	
	/**
	 * Description: Returns the type of property that an instance of this class operates on.  
	 * @return String identifying the property type
	 */
	public abstract String getPropertyTypeJava();
	
	/**
	 * Description: 	This returns the proper property type to evaluate for this left (either the type
	 * 					of one of the operands or the implied type of the count operator).
	 * @return String identifying the property type
	 */
	public String getEvaluationPropertyType() {
		if (log.isEntryExitEnabled()) {
			log.entering(AbstractOperands.class.getName(),"getEvaluationPropertyTypeJava");
		}
				
		//Loop through the children (which can be either statement values or subexpressions)
		Enumeration st = getOperands().elements();
		// Order matters. The first operand with a non-null evaluation type wins; otherwise that
		// operand's own Java type is used if non-empty. The loop moves to the next operand only
		// when both are missing.
		while (st.hasMoreElements()) {
			// Every operand must implement IExpression, or this cast throws ClassCastException.
			IExpression subExp = (IExpression)st.nextElement();
			String epType= subExp.getEvaluationPropertyType();
			if (epType != null) {
				if (log.isEntryExitEnabled()) {
					log.exiting(AbstractOperands.class.getName(),"getEvaluationPropertyType",epType);
				}
				return epType;	
			} else {
				String retVal= subExp.getPropertyTypeJava();
				if ((retVal != null) && (!retVal.equals(""))) {
					if (log.isEntryExitEnabled()) {
						log.exiting(AbstractOperands.class.getName(),"getEvaluationPropertyType",retVal);
					}
					return retVal;			
				}	
			}			
		}
		if (log.isEntryExitEnabled()) {
			log.exiting(AbstractOperands.class.getName(),"getEvaluationPropertyTypeJava",null);
		}	
		return null;
	}
	
	/**
	 * Mutator for operands
	 * @param operands list of operands to be set to this operation
	 */
	public void setOperands(Vector operands) {
		// Stores the caller's Vector itself, not a copy. Null is allowed; getOperands then creates
		// a new empty one.
		this._operands = operands;
	}
	
	/**
	 * Description: 	Populates the given element with generated input appropriate for
	 * 				the type of this object.  
	 * 
	 * @see RuleArtifact#generateContentsToDOM(Element)
	 * @param node the given element to be populated
	 */
	public void generateContentsToDOM(Element node) {
		if (log.isEntryExitEnabled()) {
			log.entering(AbstractOperands.class.getName(),"generateContentsToDOM");
		}		
		//Set the arithmetic operation
		String operation = getArithmetic();
		// _arithmetic is protected and can be assigned without the setter, so a null or empty
		// value is written out as "none".
		if (operation == null || operation.equals("")) {
			node.setAttribute("arithmetic", "none");		
		} else {
			node.setAttribute("arithmetic", operation);
		}
		
		//Add the operands
		for (RuleArtifact exp : (Vector<RuleArtifact>) getOperands()) {
			exp.generateToDOMParent(node);
		}
	}
	
	/**
	 * Accessor for arithmetic property
	 * @return arithmetic string describing this operation
	 */
	public String getArithmetic() {
		return _arithmetic;
	}
	
	/**
	 * Mutator for arithmetic property
	 * @param arithmetic string describing the arithmetic operation to perform
	 */
	public void setArithmetic(String arithmetic) {
		// HashSet.contains(null) is false, so null is rejected along with any string outside the
		// set. "count" is accepted here.
		if (!LEGAL_ARITHMETIC_STRINGS.contains(arithmetic)) {
			throw new IllegalArgumentException("Attempting to set invalid arithmetic string " +
			"parameter: " + arithmetic + ".  " + 
			"Parameter must be one of ARITHMETIC_ADD, ARITHMETIC_SUBRACT, ARITHMETIC_MULTIPLY, " +
			"ARITHMETIC_DIVIDE, or ARITHMETIC_NONE.");
		}
		this._arithmetic = arithmetic;
	}
	
	/**
	 * Predicate for this class of statements.  Returns true if there is at least one operand
	 * and all of the operands are themselves valid.
	 */
	public boolean isValid() {
		if (log.isEntryExitEnabled()) {
			log.entering(Operands.class.getName(), "isValid");
		}
		List operands = this.getOperands();
		// An empty operand list is invalid, not vacuously valid.
		if (operands.isEmpty()) {
			if (log.isEntryExitEnabled()) {
				log.exiting(AbstractOperands.class.getName(), "isValid", new Boolean(false));
			}
			return false;
		}

		boolean isValid = true;
		for (RuleArtifact exp : (List<RuleArtifact>) operands) {
			// Stops at the first invalid operand; later operands are not checked.
			if (!exp.isValid()) {
				if (log.isEntryExitEnabled()) {
					log.exiting(AbstractOperands.class.getName(), "isValid", new Boolean(false));
				}
				return false;
			}
		} 
		if (log.isEntryExitEnabled()) {
			log.exiting(Operands.class.getName(), "isValid", new Boolean(isValid));
		}
		return isValid;
	}

	/**
	 * Returns the first non-null inner subexpression or null if none
	 * @return the first statement found or null if no statements are found
	 */
	public IExpression getFirstAtomicSubExpression() {
		if (log.isEntryExitEnabled()) {
			log.entering(AbstractOperands.class.getName(), "getFirstAtomicExpression");
		}

		IExpression returnValue = null;
		if (!getOperands().isEmpty()) {
			Vector children = getOperands();
			Enumeration enumeration = children.elements();
			// Depth-first: returns the first atomic expression found under the children in order,
			// skipping children that yield null.
			while (enumeration.hasMoreElements()) {
				IExpression child = (IExpression)enumeration.nextElement();
				IExpression atomicExp = child.getFirstAtomicSubExpression();
				if (atomicExp != null) {
					returnValue = atomicExp;
					break;
				}
			}
		}

		if (log.isEntryExitEnabled()) {
			log.exiting(AbstractOperands.class.getName(), "getFirstAtomicSubExpression", returnValue);
		}
		return returnValue;
	}	
	/** (non-Javadoc)
	 * @see java.lang.Object#toString()
	 * Returns a representation of this object in a string format
	 */
	public String toString() {
		// Calls isValid and the operands' own toString, so building this string walks the whole
		// operand tree.
		return	"[AbstractOperands@" +
				" arithmetic=" + getArithmetic() + 
				" propretyTypeJava=" + getPropertyTypeJava() +
				" operands=" + getOperands() +
				" isValid=" + isValid() +				
				" ]";
	}

}
