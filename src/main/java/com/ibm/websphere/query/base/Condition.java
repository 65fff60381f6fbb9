package com.ibm.websphere.query.base;

/**
 * A comparison of an attribute with a value.
 */
public class Condition extends PredicateBase {

	private Attribute attribute;
	private Operator operator;
	private Value value;

	public Condition(Attribute attribute, Operator operator, Value value) {
		this.attribute = attribute;
		this.operator = operator;
		this.value = value;
	}
}
