package com.ibm.websphere.personalization.utils;

import javax.jcr.RepositoryException;

/**
 * No workspace could be opened for a request.
 */
public class WorkspaceNotFoundException extends RepositoryException {

	public WorkspaceNotFoundException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}
