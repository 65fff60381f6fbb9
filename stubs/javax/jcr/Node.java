// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

import java.io.InputStream;

import javax.jcr.lock.Lock;
import javax.jcr.nodetype.NodeType;

/**
 * A node of a workspace tree. Relative paths may start with "/" and are still taken relative to
 * the node. Changes are visible at once; save() only marks the node modified.
 */
public interface Node {

	String getPath();

	String getName() throws RepositoryException;

	String getUUID();

	Workspace getWorkspace();

	boolean isNodeType(String nodeTypeName) throws RepositoryException;

	NodeType getPrimaryNodeType() throws RepositoryException;

	/** The parent; ItemNotFoundException for the root. */
	Node getParent() throws RepositoryException;

	NodeIterator getNodes() throws RepositoryException;

	boolean hasNode(String relPath) throws RepositoryException;

	/** The node at relPath; PathNotFoundException if there is none. */
	Node getNode(String relPath) throws RepositoryException;

	/** Adds a node; NoSuchNodeTypeException, PathNotFoundException (no parent) or ItemExistsException. */
	Node addNode(String relPath, String primaryNodeTypeName) throws RepositoryException;

	void remove() throws RepositoryException;

	void save() throws RepositoryException;

	boolean hasProperty(String name) throws RepositoryException;

	/** The property; PathNotFoundException if there is none. */
	Property getProperty(String name) throws RepositoryException;

	PropertyIterator getProperties() throws RepositoryException;

	/** Sets a String, Long, Double, Boolean, Calendar or Object[] of these; null removes; jcr:* are read-only. */
	void setProperty(String name, Object value) throws RepositoryException;

	/** Sets a binary value read from the stream; a null stream removes the property. */
	void setProperty(String name, InputStream data, String mimeType) throws RepositoryException;

	boolean isGranted(int permissions);

	/** Locks the node for the ticket's user; AccessDeniedException if it is locked already. */
	Lock lock(boolean isDeep, boolean isSessionScoped, int lockType) throws RepositoryException;

	/** Releases a lock; AccessDeniedException if another user holds it. */
	void unlock(Lock lock) throws RepositoryException;

	boolean hasLocks() throws RepositoryException;

	Lock[] getLocks() throws RepositoryException;
}
