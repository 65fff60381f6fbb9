// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** Thrown when no item exists at a path. */
public class PathNotFoundException extends RepositoryException {

	public PathNotFoundException(String message) {
		super(message);
	}
}
