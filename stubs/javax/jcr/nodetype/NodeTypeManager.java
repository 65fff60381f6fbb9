// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr.nodetype;

/** Gives the registered node types. */
public interface NodeTypeManager {

	NodeType getNodeType(String nodeTypeName) throws NoSuchNodeTypeException;
}
