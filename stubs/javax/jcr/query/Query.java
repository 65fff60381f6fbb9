// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr.query;

import javax.jcr.RepositoryException;

/** A query on a workspace. */
public interface Query {

	String XPATH = "xpath";

	QueryResult execute() throws RepositoryException;
}
