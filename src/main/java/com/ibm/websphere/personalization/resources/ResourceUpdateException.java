package com.ibm.websphere.personalization.resources;

/**
 * A resource could not be updated.
 */
public class ResourceUpdateException extends ResourceException {

	public ResourceUpdateException(String message) {
		super(message);
	}
}
