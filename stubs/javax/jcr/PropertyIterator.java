// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr;

/** Iterates over properties. */
public interface PropertyIterator {

	boolean hasNext();

	Property nextProperty();
}
