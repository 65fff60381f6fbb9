package com.ibm.websphere.personalization.resources.cm;

import com.ibm.websphere.personalization.resources.AddResourceException;

/**
 * A resource could not be added because its parent does not exist.
 */
public class ParentResourceNotFoundException extends AddResourceException {

	public ParentResourceNotFoundException(String message) {
		super(message);
	}
}
