package com.ibm.websphere.personalization.resources;

/**
 * A resource with the same id exists already.
 */
public class DuplicateResourceException extends ResourceException {

	public DuplicateResourceException(String message) {
		super(message);
	}
}
