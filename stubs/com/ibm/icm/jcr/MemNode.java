// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.jcr.ItemExistsException;
import javax.jcr.ItemNotFoundException;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Workspace;
import javax.jcr.access.AccessDeniedException;
import javax.jcr.lock.Lock;
import javax.jcr.nodetype.NodeType;

/** A node as seen through one workspace (and so one ticket's user); the state is in NodeData. */
final class MemNode implements Node {

	private final MemWorkspace ws;
	private final NodeData d;

	MemNode(MemWorkspace ws, NodeData d) {
		this.ws = ws;
		this.d = d;
	}

	public String getPath() {
		return d.path();
	}

	public String getName() {
		return d.name;
	}

	public String getUUID() {
		return d.uuid;
	}

	public Workspace getWorkspace() {
		return ws;
	}

	public boolean isNodeType(String nodeTypeName) {
		return d.type.equals(nodeTypeName);
	}

	public NodeType getPrimaryNodeType() throws RepositoryException {
		return NodeTypes.MANAGER.getNodeType(d.type);
	}

	public Node getParent() throws RepositoryException {
		if (d.parent == null) {
			throw new ItemNotFoundException(getPath() + " has no parent");
		}
		return ws.view(d.parent);
	}

	public NodeIterator getNodes() {
		List<Node> nodes = new ArrayList<Node>();
		for (NodeData c : d.children.values()) {
			nodes.add(ws.view(c));
		}
		return new Items(nodes);
	}

	public boolean hasNode(String relPath) {
		return d.resolve(relPath) != null;
	}

	public Node getNode(String relPath) throws RepositoryException {
		NodeData n = d.resolve(relPath);
		if (n == null) {
			throw new PathNotFoundException(relPath + " below " + getPath());
		}
		return ws.view(n);
	}

	public Node addNode(String relPath, String primaryNodeTypeName) throws RepositoryException {
		String path = relPath.replaceAll("/+$", "");
		int cut = path.lastIndexOf('/');
		String name = path.substring(cut + 1);
		NodeData parent = d.resolve(cut < 0 ? "" : path.substring(0, cut));
		String type = primaryNodeTypeName == null ? "nt:default" : primaryNodeTypeName;
		NodeTypes.MANAGER.getNodeType(type);
		if (parent == null) {
			throw new PathNotFoundException("no parent for " + relPath + " below " + getPath());
		} else if (name.length() == 0) {
			throw new RepositoryException("no node name in " + relPath);
		} else if (parent.children.containsKey(name)) {
			throw new ItemExistsException(parent.children.get(name).path() + " exists");
		}
		ws.checkLock(parent);
		return ws.view(new NodeData(d.index, parent, name, type));
	}

	public void remove() throws RepositoryException {
		if (d.parent == null) {
			throw new RepositoryException("cannot remove " + getPath());
		}
		ws.checkLock(d);
		d.remove();
	}

	/**
	 * Changes here are live as soon as they are made, and save only stamps the modification time;
	 * in the JCR API, save persists pending changes.
	 */
	public void save() {
		d.lastModified = Calendar.getInstance();
	}

	public boolean hasProperty(String name) {
		return d.property(name) != null;
	}

	public Property getProperty(String name) throws RepositoryException {
		Property p = d.property(name);
		if (p == null) {
			throw new PathNotFoundException("no property " + name + " on " + getPath());
		}
		return p;
	}

	public PropertyIterator getProperties() {
		return new Items(d.properties());
	}

	public void setProperty(String name, Object value) throws RepositoryException {
		if (value instanceof InputStream) {
			setProperty(name, (InputStream) value, null);
			return;
		}
		checkWritable(name);
		ws.checkLock(d);
		if (value == null) {
			d.props.remove(name);
			return;
		}
		Object v;
		if (value instanceof Object[]) {
			Object[] values = new Object[((Object[]) value).length];
			for (int i = 0; i < values.length; i++) {
				values[i] = single(name, ((Object[]) value)[i]);
			}
			v = values;
		} else {
			v = single(name, value);
		}
		d.props.put(name, new MemProperty(name, v, null));
	}

	public void setProperty(String name, InputStream data, String mimeType) throws RepositoryException {
		checkWritable(name);
		ws.checkLock(d);
		if (data == null) {
			d.props.remove(name);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = data.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			data.close();
		} catch (IOException e) {
			throw new RepositoryException("cannot read the value of " + name, e);
		}
		d.props.put(name, new MemProperty(name, bytes.toByteArray(), mimeType));
	}

	private static void checkWritable(String name) throws RepositoryException {
		if (name == null || name.length() == 0 || name.startsWith("jcr:")) {
			throw new RepositoryException("property " + name + " cannot be set");
		}
	}

	/** A single value in stored form: Integer as Long. */
	private static Object single(String name, Object v) throws RepositoryException {
		if (v instanceof String || v instanceof Long || v instanceof Double || v instanceof Boolean) {
			return v;
		} else if (v instanceof Integer) {
			return Long.valueOf(((Integer) v).longValue());
		} else if (v instanceof Calendar) {
			return ((Calendar) v).clone();
		}
		throw new RepositoryException("unsupported value for " + name + ": " + (v == null ? null : v.getClass().getName()));
	}

	/**
	 * Every permission is granted to every user in this stub, while a repository checks the
	 * caller's rights on the node.
	 */
	public boolean isGranted(int permissions) {
		return true;
	}

	public Lock lock(boolean isDeep, boolean isSessionScoped, int lockType) throws RepositoryException {
		String user = ws.userId();
		if (!d.locks.isEmpty()) {
			String owner = d.locks.get(0).getOwner();
			throw new AccessDeniedException(getPath() + (user.equals(owner) ? " is already locked" : " is locked by " + owner));
		}
		MemLock lock = new MemLock(user, lockType);
		d.locks.add(lock);
		return lock;
	}

	public void unlock(Lock lock) throws RepositoryException {
		if (!d.locks.contains(lock)) {
			throw new RepositoryException("no such lock on " + getPath());
		} else if (!lock.getOwner().equals(ws.userId())) {
			throw new AccessDeniedException(getPath() + " is locked by " + lock.getOwner());
		}
		d.locks.remove(lock);
	}

	public boolean hasLocks() {
		return !d.locks.isEmpty();
	}

	public Lock[] getLocks() {
		return d.locks.toArray(new Lock[d.locks.size()]);
	}

	public String toString() {
		return getPath();
	}
}
