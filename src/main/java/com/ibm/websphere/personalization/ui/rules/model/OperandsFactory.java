/*
 * Converts between two forms of an arithmetic expression: a flat Vector that alternates operand
 * objects with operator names such as multiply or add, and a tree of AbstractOperands nodes.
 * getOperandsFromExpression collapses the flat Vector in place, one run of equal operators at a
 * time, handling multiply and divide before add and subtract. processSegment and constructOperands
 * replace each run with a single node. getExpressionFromOperands walks a tree back into a flat
 * Vector through processOperands, and isCurrent decides which node classes are built.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.rules.XMLConstants;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class OperandsFactory implements XMLConstants {
	
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, " +
		"(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted " +
		"Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.";
	
	private static final Logger log = LogFactory.getLog(OperandsFactory.class);

	private static final String copyright = "Licensed Materials - Property of IBM\n\n"
			+ "5724-B88\n\n" + "\u00a9 Copyright IBM Corp.  2001, 2002";
	protected boolean currentInstance = false;
	
	/**
	 * The given Vector is changed in place: operands and operators are removed and replaced by the
	 * nodes built, so after the call it no longer holds its old contents.
	 */
	public AbstractOperands getOperandsFromExpression(Vector expression, PznContext context)
		throws PersonalizationAuthoringException {
		if (log.isEntryExitEnabled()){
			log.entering(OperandsFactory.class.getName(), 
				"getOperandsFromExpression", new Object[]{expression, context});
		}
		// look for the order of arithmetic preference (both in arithmetic and proceedance of the operators of the same type).
		String operators[][] = {{"multiply", "divide"}, {"add", "subtract"}};
		// For example, [a, multiply, b, add, c, multiply, d] first becomes [M1, add, c, multiply,
		// d], then [M1, add, M2], and then a single add node over M1 and M2.
		for (int i = 0; i < operators.length; i++){
			// The leftmost operator of the current precedence group is taken, so multiply and
			// divide (or add and subtract) are grouped left to right. An operator with no operand
			// before or after it is left in place, so the expression gives ERR_RULE_ARITHMETIC.
			int operatorIndex = getFirstIndex(expression, operators[i]);
			while (operatorIndex > 0 && operatorIndex < expression.size() - 1){
				processSegment(expression, operatorIndex);
				operatorIndex = getFirstIndex(expression, operators[i]);				
			}
			
		}

		// all operands should be condensed into a single object.  If there are more than one, then there
		// is a problem with this expression.
		if (expression.size() == 1 && expression.firstElement() instanceof AbstractOperands){
			AbstractOperands result = (AbstractOperands)expression.firstElement();
			if (log.isEntryExitEnabled()){
				log.exiting(OperandsFactory.class.getName(), 
					"getOperandsFromExpression", result);
			}
			if (log.isEntryExitEnabled()){
				log.exiting(OperandsFactory.class.getName(), 
					"getOperandsFromExpression", result);
			}
			return result;
		}
		else {
			// Any leftover operator, or two operands with no operator between them, leaves more
			// than one element and ends here.
			throw new PersonalizationAuthoringException("ERR_RULE_ARITHMETIC",
					new String[]{},
					context.getLocale());
		}
	}
	
	private void processSegment(Vector expression, int operatorIndex){
		if (log.isEntryExitEnabled()){
			log.entering(OperandsFactory.class.getName(), "processSegment");
		}
		// Found the next operator, process the whole segment (all consecutive operators
		// of the same type).
    	ListIterator segment = expression.listIterator(operatorIndex-1);

    	Vector currentOperands = new Vector();
    	Vector predeterminedOperands = new Vector();
		
		boolean startsWithBean = false;
    	String op = (String)expression.get(operatorIndex);

    	// get the operands
    	Object operand = segment.next();
    	segment.remove(); // remove the operand, it can be reconstructed in the
    	// operands constructor
    	if (isCurrent(operand)){
    		startsWithBean = true;
    		currentOperands.add(operand);
    	}
    	else {
    		predeterminedOperands.add(operand);
    	}
    	// Each pass consumes one operator, and only the exact same operator name continues the
    	// run. In [a, multiply, b, divide, c] the run stops at divide and leaves [node, divide, c]
    	// for the next pass. A non-matching operator, or one with nothing after it, is read but
    	// not removed.
    	while (segment.hasNext() && segment.next().equals(op) && segment.hasNext()){
    		segment.remove();
    		operand = segment.next();
    		if (isCurrent(operand)){
    			currentOperands.add(operand);
    		}
    		else {
    			predeterminedOperands.add(operand);
    		}
    		segment.remove();
    	}

		// All of the run's operands have been removed, so inserting at operatorIndex-1 puts the
		// new node exactly where the run began.
		expression.add(operatorIndex-1, constructOperands(op, 
			currentOperands, predeterminedOperands, startsWithBean));		
		if (log.isEntryExitEnabled()){
			log.exiting(OperandsFactory.class.getName(), "processSegment");
		}
	}

	/**
	 * Returns the smallest index among the given operator names, or -1 when none of them occur.
	 */
	private int getFirstIndex(Vector expression, String[] ops){
		int opIndex = -1;
		for (int i = 0; i < ops.length; i++){
			if (expression.contains(ops[i]) && 
					( opIndex == -1 || expression.indexOf(ops[i]) < opIndex)){
				opIndex = expression.indexOf(ops[i]);
			}
		}
		return opIndex;
	}
	
	private AbstractOperands constructOperands(String arithmetic, 
		Vector currentOperands, Vector predeterminedOperands, boolean startsWithCurrentOperands){
		if (log.isEntryExitEnabled()){
			log.entering(OperandsFactory.class.getName(), "constructOperands");
		}
		AbstractOperands result = null;
		
		// processSegment always supplies at least one operand, so one of the three branches below
		// sets result before setArithmetic is called on it.
		if (currentOperands.isEmpty() && !predeterminedOperands.isEmpty()){
			// Need to create a global operand for the predeterminedOperands.
			result = new ActionOperands();
			result.setOperands(predeterminedOperands);
		}
		else if (!currentOperands.isEmpty() && predeterminedOperands.isEmpty()){
			result = new Operands();
			result.setArithmetic(arithmetic);
			result.setOperands(currentOperands);
		}
		else if (!currentOperands.isEmpty() && !predeterminedOperands.isEmpty()){
			result = new ActionOperands();
			Vector resultOperands = new Vector(2);
			result.setOperands(resultOperands);
			
			
			RuleArtifact predetermined;
			if (predeterminedOperands.size()> 1){
				predetermined= new ActionOperands();
				((ActionOperands)predetermined).setArithmetic(arithmetic);
				((ActionOperands)predetermined).setOperands(predeterminedOperands);
			}
			else {
				predetermined= (RuleArtifact)predeterminedOperands.firstElement();
			}

			Operands current = new Operands();
			if (currentOperands.size() > 1){
				current.setArithmetic(arithmetic);
				current.setOperands(currentOperands);
			}
			// need to wrap a lone element in an Operands, so the arithmetic won't
			// get lost.
			else if (currentOperands.size() == 1){
				Object first = currentOperands.firstElement();
				// A lone Operands child is reused as it is, keeping its own arithmetic, instead of
				// being wrapped again.
				if (first instanceof Operands){
					current = (Operands)first;
				}
				else {
					current.setArithmetic("none");
					current.setOperands(currentOperands);
				}
			}

			if (startsWithCurrentOperands){
				resultOperands.add(current);
				resultOperands.add(predetermined);
			}
			else {
				resultOperands.add(predetermined);
				resultOperands.add(current);
			}
		}
		result.setArithmetic(arithmetic);
		if (log.isEntryExitEnabled()){
			log.exiting(OperandsFactory.class.getName(), 
				"constructOperands", result);
		}
		return result;
	}

	public Vector getExpressionFromOperands(AbstractOperands operands){
		if (log.isEntryExitEnabled()){
			log.entering(OperandsFactory.class.getName(), 
				"getExpressionFromOperands", new Object[]{operands});
		}
		Vector result = processOperands(operands.getOperands(), operands.getArithmetic());
		if (log.isDebugEnabled()){
			Iterator iter = result.iterator();
			while (iter.hasNext()){
				log.debug("getExpressionFromOperands", "Expression " + iter.next());
			}
		}

		if (log.isEntryExitEnabled()){
			log.exiting(OperandsFactory.class.getName(), 
				"getExpressionFromOperands", new Object[]{operands});
		}
		return result;
		
	}
	
	/**
	 * Flattens depth first: a nested node's children are spliced in with that node's operator
	 * between them, and the parent's operator goes between siblings. ActionOperands(add,
	 * [Operands(multiply, a, b), c]) becomes [a, multiply, b, add, c]. Grouping is not recorded,
	 * so a tree rebuilt from this output follows the precedence rules rather than the original
	 * shape.
	 */
	private Vector processOperands(List expression, String arithmetic){
		if (log.isEntryExitEnabled()){
			log.entering(OperandsFactory.class.getName(), 
				"processOperands", new Object[]{expression, arithmetic});
		}
		if (expression.isEmpty()){
			return new Vector();
		}
		Vector result = new Vector();
		
		Iterator opIter = expression.iterator();
		while (opIter.hasNext()){
			Object o = opIter.next();
			if (o instanceof AbstractOperands){
				result.addAll(processOperands(((AbstractOperands)o).getOperands(), 
					((AbstractOperands)o).getArithmetic()));
			}
			else {
				result.add(o);
			}
			
			// No operator follows the last child, so a node with a single child yields just that
			// operand.
			if (opIter.hasNext()){
				result.add(arithmetic);
			}			
		}
		if (log.isEntryExitEnabled()){
			log.exiting(OperandsFactory.class.getName(), "processOperands", result);
		}
		return result;
	}

	/**
	 * Is this a statement that refers to something that is determined at the current time.
	 */
	private boolean isCurrent(Object o){
		boolean result = false;
		// Any other object is placed in the predetermined group by processSegment.
		if (o instanceof StatementValue || o instanceof Operand || o instanceof Operands){
			result = true;
		}
		return result;
		
	}

	
}
