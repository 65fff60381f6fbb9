// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

import javax.jcr.nodetype.NodeTypeManager;
import javax.jcr.query.QueryManager;

/** A named tree of nodes, seen through one ticket. */
public interface Workspace {

	String getName();

	Ticket getTicket();

	/** The node at an absolute path; PathNotFoundException if there is none. */
	Node getNodeByAbsPath(String absPath) throws RepositoryException;

	/** The node with a UUID; ItemNotFoundException if there is none. */
	Node getNodeByUuid(String uuid) throws RepositoryException;

	NodeTypeManager getNodeTypeManager();

	/** Moves a subtree; PathNotFoundException (no source or parent) or ItemExistsException (dest exists). */
	void move(String srcAbsPath, String destAbsPath) throws RepositoryException;

	QueryManager getQueryManager();
}
