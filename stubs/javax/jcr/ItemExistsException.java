// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** Thrown when an item of the same name already exists at the target path. */
public class ItemExistsException extends RepositoryException {

	public ItemExistsException(String message) {
		super(message);
	}
}
