package com.ibm.websphere.query.base;

/**
 * A query could not be run.
 */
public class QueryException extends Exception {

	public QueryException(String message, Throwable cause) {
		super(message, cause);
	}
}
