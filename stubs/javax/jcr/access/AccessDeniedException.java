// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr.access;

import javax.jcr.RepositoryException;

/** Thrown when the caller may not do an operation, e.g. lock a node that is locked already. */
public class AccessDeniedException extends RepositoryException {

	public AccessDeniedException(String message) {
		super(message);
	}
}
