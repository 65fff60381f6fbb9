// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

import javax.jcr.ItemExistsException;
import javax.jcr.ItemNotFoundException;
import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.Ticket;
import javax.jcr.Workspace;
import javax.jcr.access.AccessDeniedException;
import javax.jcr.nodetype.NodeTypeManager;
import javax.jcr.query.Query;
import javax.jcr.query.QueryManager;

/** A workspace's tree seen through one ticket; also its query manager (XPath only). */
final class MemWorkspace implements Workspace, QueryManager {

	private final MemTicket ticket;
	private final String name;
	final NodeData root;

	MemWorkspace(MemTicket ticket, String name, NodeData root) {
		this.ticket = ticket;
		this.name = name;
		this.root = root;
	}

	public String getName() {
		return name;
	}

	public Ticket getTicket() {
		return ticket;
	}

	String userId() {
		return ticket.getCredentials().getUserId();
	}

	/** Refuses a write to a node that another user holds a lock on. */
	void checkLock(NodeData n) throws AccessDeniedException {
		for (MemLock lock : n.locks) {
			if (!lock.getOwner().equals(userId())) {
				throw new AccessDeniedException(n.path() + " is locked by " + lock.getOwner());
			}
		}
	}

	Node view(NodeData d) {
		return new MemNode(this, d);
	}

	public Node getNodeByAbsPath(String absPath) throws RepositoryException {
		NodeData n = absPath == null ? null : root.resolve(absPath);
		if (n == null) {
			throw new PathNotFoundException(absPath);
		}
		return view(n);
	}

	public Node getNodeByUuid(String uuid) throws RepositoryException {
		NodeData n = uuid == null ? null : root.index.get(uuid);
		if (n == null) {
			throw new ItemNotFoundException("no node with UUID " + uuid);
		}
		return view(n);
	}

	public NodeTypeManager getNodeTypeManager() {
		return NodeTypes.MANAGER;
	}

	public void move(String srcAbsPath, String destAbsPath) throws RepositoryException {
		NodeData n = root.resolve(srcAbsPath);
		String dest = destAbsPath.replaceAll("/+$", "");
		int cut = dest.lastIndexOf('/');
		String newName = dest.substring(cut + 1);
		NodeData parent = root.resolve(cut < 0 ? "" : dest.substring(0, cut));
		if (n == null || parent == null) {
			throw new PathNotFoundException(n == null ? srcAbsPath : "no parent for " + destAbsPath);
		} else if (n == root || newName.length() == 0) {
			throw new RepositoryException("cannot move " + srcAbsPath + " to " + destAbsPath);
		} else if (parent.children.containsKey(newName)) {
			throw new ItemExistsException(destAbsPath + " exists");
		}
		checkLock(n);
		n.moveTo(parent, newName);
	}

	public QueryManager getQueryManager() {
		return this;
	}

	public Query createQuery(String statement, String language) throws RepositoryException {
		if (!Query.XPATH.equals(language)) {
			throw new RepositoryException("unsupported query language " + language);
		}
		return new XPathQuery(this, statement);
	}
}
