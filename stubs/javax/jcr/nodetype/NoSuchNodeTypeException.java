// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr.nodetype;

import javax.jcr.RepositoryException;

/** Thrown when a node type name is not registered. */
public class NoSuchNodeTypeException extends RepositoryException {

	public NoSuchNodeTypeException(String message) {
		super(message);
	}
}
