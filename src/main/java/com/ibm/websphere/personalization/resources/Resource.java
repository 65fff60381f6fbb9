package com.ibm.websphere.personalization.resources;

import java.util.Enumeration;

/**
 * A resource kept in a repository: an id and a map of named property values.
 */
public interface Resource {

	String getId();

	Object get(String key);

	/**
	 * Stores a property value; a null value clears the property.
	 */
	void put(String key, Object value);

	void remove(String key);

	Enumeration keys();
}
