package com.ibm.websphere.personalization.resources;

/**
 * Base of the errors raised while handling a resource.
 */
public class ResourceException extends Exception {

	public ResourceException() {
		super();
	}

	public ResourceException(String message) {
		super(message);
	}
}
