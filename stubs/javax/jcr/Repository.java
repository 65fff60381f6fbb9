// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** A content repository; a login gives a ticket to its workspaces. */
public interface Repository {

	/** Logs in; a refused login throws LoginException. */
	Ticket login(Credentials credentials) throws RepositoryException;
}
