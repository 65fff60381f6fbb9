// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** Thrown when the repository does not support an operation. */
public class UnsupportedRepositoryOperationException extends RepositoryException {

	public UnsupportedRepositoryOperationException(String message) {
		super(message);
	}
}
