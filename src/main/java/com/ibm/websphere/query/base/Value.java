package com.ibm.websphere.query.base;

/**
 * A literal value of a query with its SQL type (a java.sql.Types code).
 */
public class Value {

	private Object value;
	private int type;

	public Value(Object value, int type) {
		this.value = value;
		this.type = type;
	}
}
