package com.ibm.websphere.query.base;

/**
 * A query that selects resources. As built here it has no where clause, so it selects all
 * resources of the manager that runs it.
 */
public class SelectQuery {

	public SelectQuery() {
	}
}
