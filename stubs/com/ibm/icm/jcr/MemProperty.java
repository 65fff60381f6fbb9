// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.jcr.Property;
import javax.jcr.RepositoryException;

/**
 * An immutable property value: String, Long, Double, Boolean, Calendar, byte[] (binary, with a MIME
 * type) or an Object[] of the first five for a multi-valued property.
 */
final class MemProperty implements Property {

	private final String name;
	private final Object value;
	private final String mimeType;

	MemProperty(String name, Object value, String mimeType) {
		this.name = name;
		this.value = value;
		this.mimeType = mimeType;
	}

	public String getName() {
		return name;
	}

	public String getString() throws RepositoryException {
		if (value instanceof Object[]) {
			throw new RepositoryException("property " + name + " is multi-valued");
		}
		return string(value);
	}

	public Object getValue() {
		if (value instanceof Object[]) {
			Object[] values = ((Object[]) value).clone();
			for (int i = 0; i < values.length; i++) {
				values[i] = copy(values[i]);
			}
			return values;
		}
		return copy(value);
	}

	public String getMimeType() {
		return mimeType;
	}

	boolean matches(String s) {
		for (Object v : value instanceof Object[] ? (Object[]) value : new Object[] { value }) {
			if (string(v).equals(s)) {
				return true;
			}
		}
		return false;
	}

	private static Object copy(Object v) {
		if (v instanceof Calendar) {
			return ((Calendar) v).clone();
		} else if (v instanceof byte[]) {
			return new ByteArrayInputStream((byte[]) v);
		}
		return v;
	}

	static String string(Object v) {
		if (v instanceof Calendar) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
			f.setTimeZone(((Calendar) v).getTimeZone());
			return f.format(((Calendar) v).getTime());
		} else if (v instanceof byte[]) {
			return new String((byte[]) v, StandardCharsets.UTF_8);
		}
		return String.valueOf(v);
	}
}
