// Stand-in for the early draft JCR API that the project is written against (the published JCR jars do not fit).
package javax.jcr.query;

import javax.jcr.RepositoryException;

/** Creates queries on a workspace. */
public interface QueryManager {

	Query createQuery(String statement, String language) throws RepositoryException;
}
