package com.ibm.websphere.query.base;

/**
 * A named attribute of the resources a query selects.
 */
public class Attribute {

	private String name;

	public Attribute(String name) {
		this.name = name;
	}
}
