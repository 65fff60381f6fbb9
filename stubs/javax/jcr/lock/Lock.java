// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr.lock;

/** A lock held on a node. */
public interface Lock {

	int getType();

	/** The user id of the lock's holder. */
	String getOwner();
}
