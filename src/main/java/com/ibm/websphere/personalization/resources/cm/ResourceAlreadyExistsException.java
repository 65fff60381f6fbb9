package com.ibm.websphere.personalization.resources.cm;

import com.ibm.websphere.personalization.resources.ResourceUpdateException;

/**
 * A resource could not be moved because its destination exists already.
 */
public class ResourceAlreadyExistsException extends ResourceUpdateException {

	public ResourceAlreadyExistsException(String message) {
		super(message);
	}
}
