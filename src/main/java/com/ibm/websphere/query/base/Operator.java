package com.ibm.websphere.query.base;

/**
 * A query operator, such as "=", "LIKE", "AND" or "ASC".
 */
public class Operator {

	private String operator;

	public Operator(String operator) {
		this.operator = operator;
	}
}
