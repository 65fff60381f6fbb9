// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr.query;

import javax.jcr.NodeIterator;

/** The nodes a query found, in document order. */
public interface QueryResult {

	NodeIterator getNodes();
}
