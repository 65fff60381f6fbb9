// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr.nodetype;

/** A node type and the properties it defines. */
public interface NodeType {

	String getName();

	PropertyDef[] getPropertyDefs();
}
