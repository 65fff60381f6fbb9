// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** Thrown when no item exists for a UUID, or an item has no such relative (e.g. the root has no parent). */
public class ItemNotFoundException extends RepositoryException {

	public ItemNotFoundException(String message) {
		super(message);
	}
}
