package com.ibm.websphere.personalization.resources.cm;

import com.ibm.websphere.personalization.resources.Resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.jcr.Node;

/**
 * The property map of one repository node. The id is the node's absolute path; the original id
 * is the path at the last load or save, so a differing id means the node is to be moved. Binary
 * values are kept as bytes with their MIME type and give a fresh stream on each get.
 */
public class CmResource implements Resource, Serializable {

	private String id;
	private String originalId;
	private transient Node node;
	private final Map properties = new LinkedHashMap();
	private final Map mimeTypes = new HashMap();
	/** Properties put or removed since the last load or save. */
	private final Set changed = new HashSet();

	public CmResource(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOriginalId() {
		return originalId;
	}

	public Node getNode() {
		return node;
	}

	public Object get(String key) {
		Object value = properties.get(key);
		if (value instanceof byte[]) {
			return new ByteArrayInputStream((byte[]) value);
		}
		return value;
	}

	/**
	 * Stores a value; null clears the property.
	 */
	public void put(String key, Object value) {
		properties.put(key, value);
		mimeTypes.remove(key);
		changed.add(key);
	}

	/**
	 * Stores the bytes of a stream as a binary value with its MIME type; a null stream clears the
	 * property.
	 */
	public void putBinaryValue(String key, InputStream in, String mimeType) {
		if (in == null) {
			put(key, null);
			return;
		}
		try {
			properties.put(key, readBytes(in));
			mimeTypes.put(key, mimeType);
			changed.add(key);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the value of " + key + ": " + e.getMessage());
		}
	}

	public void remove(String key) {
		properties.remove(key);
		mimeTypes.remove(key);
		changed.add(key);
	}

	public Enumeration keys() {
		return Collections.enumeration(properties.keySet());
	}

	String getMimeType(String key) {
		return (String) mimeTypes.get(key);
	}

	Object getRawValue(String key) {
		return properties.get(key);
	}

	Set getChangedKeys() {
		return changed;
	}

	/**
	 * Records a value read from the node, without marking it changed.
	 */
	void load(String key, Object value, String mimeType) {
		properties.put(key, value);
		if (mimeType != null) {
			mimeTypes.put(key, mimeType);
		}
	}

	static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Binds this resource to its node after a load or save.
	 */
	void attach(Node node) {
		this.node = node;
		this.originalId = node.getPath();
		this.id = originalId;
		changed.clear();
	}
}
