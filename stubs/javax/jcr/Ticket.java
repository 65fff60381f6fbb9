// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** The result of a login: the credentials used and access to the workspaces. */
public interface Ticket {

	/** The default workspace. */
	Workspace getWorkspace() throws RepositoryException;

	/** The named workspace. */
	Workspace getWorkspace(String workspaceName) throws RepositoryException;

	Credentials getCredentials();
}
