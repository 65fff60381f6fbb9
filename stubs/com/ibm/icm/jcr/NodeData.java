// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stored state of one node: name, parent, primary type, UUID, ordered children, properties
 * and locks. Nodes seen through a workspace (MemNode) are views of it.
 */
final class NodeData {

	/** The workspace's UUID index, shared by all nodes of the tree. */
	final Map<String, NodeData> index;
	final String uuid = UUID.randomUUID().toString();
	final String type;
	final Calendar created = Calendar.getInstance();
	Calendar lastModified = (Calendar) created.clone();
	NodeData parent;
	String name;
	final Map<String, NodeData> children = new LinkedHashMap<String, NodeData>();
	final Map<String, MemProperty> props = new LinkedHashMap<String, MemProperty>();
	final List<MemLock> locks = new ArrayList<MemLock>();

	NodeData(Map<String, NodeData> index, NodeData parent, String name, String type) {
		this.index = index;
		this.parent = parent;
		this.name = name;
		this.type = type;
		index.put(uuid, this);
		if (parent != null) {
			parent.children.put(name, this);
		}
	}

	static NodeData newRoot() {
		return new NodeData(new HashMap<String, NodeData>(), null, "", "nt:default");
	}

	String path() {
		if (parent == null) {
			return "/" + name;
		}
		String p = parent.path();
		return (p.equals("/") ? "" : p) + "/" + name;
	}

	/** The node at a path relative to this one (a leading "/" is ignored), or null. */
	NodeData resolve(String relPath) {
		NodeData n = this;
		for (String step : relPath.split("/")) {
			if (step.length() > 0 && (n = n.children.get(step)) == null) {
				return null;
			}
		}
		return n;
	}

	void remove() {
		parent.children.remove(name);
		parent = null;
		unindex();
	}

	private void unindex() {
		index.remove(uuid);
		for (NodeData c : children.values()) {
			c.unindex();
		}
	}

	/** Moves the node under newParent as newName; a rename keeps its place among its siblings. */
	void moveTo(NodeData newParent, String newName) {
		if (newParent == parent) {
			Map<String, NodeData> renamed = new LinkedHashMap<String, NodeData>();
			for (Map.Entry<String, NodeData> e : parent.children.entrySet()) {
				renamed.put(e.getValue() == this ? newName : e.getKey(), e.getValue());
			}
			parent.children.clear();
			parent.children.putAll(renamed);
		} else {
			parent.children.remove(name);
			newParent.children.put(newName, this);
			parent = newParent;
		}
		name = newName;
	}

	/** A property by name, including the read-only jcr:uuid (also as jcr:UUID), jcr:created and jcr:lastModified. */
	MemProperty property(String propName) {
		if ("jcr:uuid".equals(propName) || "jcr:UUID".equals(propName)) {
			return new MemProperty("jcr:uuid", uuid, null);
		} else if ("jcr:created".equals(propName)) {
			return new MemProperty(propName, created, null);
		} else if ("jcr:lastModified".equals(propName)) {
			return new MemProperty(propName, lastModified, null);
		}
		return props.get(propName);
	}

	List<MemProperty> properties() {
		List<MemProperty> all = new ArrayList<MemProperty>();
		all.add(property("jcr:uuid"));
		all.add(property("jcr:created"));
		all.add(property("jcr:lastModified"));
		all.addAll(props.values());
		return all;
	}

	/** True if the property's string value, or any of its values, equals value. */
	boolean matches(String propName, String value) {
		MemProperty p = property(propName);
		return p != null && p.matches(value);
	}
}
