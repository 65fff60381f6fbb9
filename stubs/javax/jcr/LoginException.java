// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** Thrown when a login is refused. */
public class LoginException extends RepositoryException {

	public LoginException(String message) {
		super(message);
	}
}
