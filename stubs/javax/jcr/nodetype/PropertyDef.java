// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr.nodetype;

/** The definition of a property of a node type (type codes as in javax.jcr.Property). */
public interface PropertyDef {

	String getName();

	boolean isReadOnly();

	int getRequiredType();
}
