package com.ibm.websphere.personalization.resources;

/**
 * A resource could not be added.
 */
public class AddResourceException extends ResourceException {

	public AddResourceException(String message) {
		super(message);
	}
}
