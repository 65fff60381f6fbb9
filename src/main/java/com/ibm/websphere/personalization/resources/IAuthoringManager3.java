/*
 * Declares four repository operations on resources: add a new resource, sync an existing one's
 * changes, delete one, and look one up by its id.
 */
package com.ibm.websphere.personalization.resources;

import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.resources.cm.ParentResourceNotFoundException;
import com.ibm.websphere.personalization.resources.cm.ResourceAlreadyExistsException;

/**
 * Adds, updates, deletes and finds resources in a repository.
 */
public interface IAuthoringManager3 {

	/**
	 * Besides a plain add failure, add declares separate exceptions for a duplicate id and for a
	 * missing parent.
	 */
	void add(Resource resource, RequestContext requestContext) throws AddResourceException,
			DuplicateResourceException, ParentResourceNotFoundException;

	void sync(Resource resource, RequestContext requestContext) throws ResourceAlreadyExistsException,
			ResourceUpdateException;

	void delete(Resource resource, RequestContext requestContext) throws DeleteResourceException;

	Resource findById(String id, RequestContext requestContext);
}
