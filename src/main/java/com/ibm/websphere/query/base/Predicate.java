package com.ibm.websphere.query.base;

/**
 * Conditions or predicates joined by a logical operator ("AND" or "OR").
 */
public class Predicate extends PredicateBase {

	private Operator operator;
	private PredicateBase[] operands;

	public Predicate(Operator operator, PredicateBase[] operands) {
		this.operator = operator;
		this.operands = operands;
	}
}
