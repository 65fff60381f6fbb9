// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** A named value of a node. */
public interface Property {

	String getName();

	/** The string form of the value (ISO 8601 for dates, the UTF-8 text of a binary). */
	String getString() throws RepositoryException;

	/**
	 * The Java value: String, Long, Double, Boolean, a copy of the Calendar, a new InputStream on
	 * every call for a binary, or an Object[] of these for a multi-valued property.
	 */
	Object getValue() throws RepositoryException;

	/** The MIME type of a binary value, otherwise null. */
	String getMimeType();
}
