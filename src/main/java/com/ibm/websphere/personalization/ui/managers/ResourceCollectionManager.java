/*
 * Checks, creates and looks up resource-collection artifacts kept in a repository, on top of an
 * inherited artifact manager. validate runs the inherited checks first. Then, only for collections
 * without a predefined type, it requires non-blank resource, domain and manager class names within
 * MAXIMUM_STRING_LENGTH. Every lookup goes through the repository manager for the
 * "ibmpersonalization:resourceCollection" type: by id, all at once, or by a query on the
 * resourceClass property. Each stored Resource is wrapped in a ResourceCollection, and one list is
 * further filtered to collections where the current resource is available.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUiConstants;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;
import com.ibm.websphere.personalization.ui.utils.PznUtility;
import com.ibm.websphere.query.base.QueryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Manager for all CollectionResource related methods.
 *  
 */
public class ResourceCollectionManager extends AbstractPznManagedArtifactManager {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
			+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final static Logger log = LogFactory.getLog(ResourceCollectionManager.class);

	/**
	 * The cast comes first, so a non-ResourceCollection artifact fails with ClassCastException
	 * before any check runs. The checks stop at the first failure, and inherited errors are
	 * reported before field errors.
	 */
	public void validate(IArtifact artifact, PznContext context)
			throws PersonalizationAuthoringException {
		ResourceCollection collection = (ResourceCollection) artifact;

		super.validate(artifact, context);

		// When a predefined type is set, all three class-name checks are skipped, so empty class
		// names are accepted.
		if (collection.getPredefinedType() == null) {
			String resourceClassName = collection.getResourceClassName();

			// Blank means empty after trim, so "   " counts as missing. The length limit below is
			// measured on the untrimmed value.
			if (resourceClassName == null
					|| resourceClassName.trim().length() == 0) {
				throw new PersonalizationAuthoringException(
						"WRN_RESOURCE_CLASS_REQUIRED", new String[0], context
								.getLocale());
			}
			// A name that is too long gets the generic ERR_UNKNOWN key with no arguments, not a
			// field-specific message.
			if (resourceClassName != null && resourceClassName.length() > MAXIMUM_STRING_LENGTH) {
				throw new PersonalizationAuthoringException("ERR_UNKNOWN",
						null, context.getLocale());
			}

			String domainClassName = collection.getDomainClassName();

			if (domainClassName == null
					|| domainClassName.trim().length() == 0) {
				throw new PersonalizationAuthoringException(
						"WRN_DOMAIN_CLASS_REQUIRED", new String[0], context
								.getLocale());
			}
			if (domainClassName != null && domainClassName.length() > MAXIMUM_STRING_LENGTH) {
				throw new PersonalizationAuthoringException("ERR_UNKNOWN",
						null, context.getLocale());
			}

			String managerClassName = collection.getManagerClassName();

			if (managerClassName == null
					|| managerClassName.trim().length() == 0) {
				throw new PersonalizationAuthoringException(
						"WRN_MANAGER_CLASS_REQUIRED", new String[0], context
								.getLocale());
			}

			if (managerClassName != null && managerClassName.length() > MAXIMUM_STRING_LENGTH) {
				throw new PersonalizationAuthoringException("ERR_UNKNOWN",
						null, context.getLocale());
			}
		}
	}

	protected String getDefaultObjectName(PznContext context) {
		return context.getCoreBundle().getString(
				"defaultResourceName.resourceCollection");
	}

	/**
	 * A new collection has empty class names, so it fails validate with
	 * WRN_RESOURCE_CLASS_REQUIRED until those names are filled in or a predefined type is set.
	 */
	protected IArtifact createNewObject(String name, PznContext context) {
		ResourceCollection obj = new ResourceCollection(name, context);
		updateCommonProperties(obj, context);
		obj.setAuthoringDomainClassName("");
		obj.setDomainClassName("");
		obj.setManagerClassName("");
		obj.setResourceClassName("");
		obj.setTranslatorClassName("");
		obj.setNoCurrentResourceKey();
		return obj;
	}

	protected IArtifact createObject(Resource r, PznContext context)
			throws PersonalizationAuthoringException {
		return new ResourceCollection(r, context);
	}

	/**
	 * The path is used as the repository id. A missing resource gives null rather than an
	 * exception, so callers must check the result.
	 */
	public ResourceCollection findByPath(String resourceCollectionPath,
			PznContext context) throws PersonalizationAuthoringException {
		Resource r = PznUtility.getRepositoryManager(context,
				"ibmpersonalization:resourceCollection").findById(
				resourceCollectionPath, context.getRequestContext());
		ResourceCollection rc = null;
		if (r != null) {
			rc = new ResourceCollection(r, context);
		}
		return (rc);
	}

	/**
	 * @return a list of ResourceCollection objects
	 */
	public List getAllCollections(PznContext context)
			throws PersonalizationAuthoringException {
		if (log.isEntryExitEnabled())
			log.entering(ResourceCollectionManager.class.getName(),
					"getAllCollectionResources", new Object[] { context });

		// Every stored collection is fetched, with no filter, and converted through the inherited
		// createObjects.
		List l = createObjects(PznUtility.getRepositoryManager(context,
				"ibmpersonalization:resourceCollection").findAllResources(
				context.getRequestContext()), context);

		if (log.isEntryExitEnabled())
			log.exiting(this.getClass().getName(), "getAllCollectionResources",
					l);

		return (l);
	}

	public List getAllCollectionsByClass(String resourceClass,
			PznContext context) throws PersonalizationAuthoringException {
		if (log.isEntryExitEnabled())
			log.entering(ResourceCollectionManager.class.getName(),
					"getAllCollectionsByClass", new Object[] { resourceClass,
							context });

		Enumeration resources = null;
		List l = null;
		try {
			String queryString = null;
			// A null or blank class falls back to DEFAULT_CONTENT_SPOT_TYPE, so callers can never
			// list collections of every class here. For example, a class value of a'b becomes
			// [@ibmpersonalization:resourceClass = 'a''b'].
			if (resourceClass != null && resourceClass.trim().length() > 0) {
				// single quotes are doubled so the value stays inside the string literal
				queryString = "// element(*, ibmpersonalization:resourceCollection) [@ibmpersonalization:resourceClass = '"
						+ resourceClass.replace("'", "''") + "']";
			} else {
				// The constant is inserted without quote doubling, unlike a caller-supplied value.
				queryString = "// element(*, ibmpersonalization:resourceCollection) [@ibmpersonalization:resourceClass = '"
						+ PznUiConstants.DEFAULT_CONTENT_SPOT_TYPE + "']";

			}
			resources = PznUtility.getRepositoryManager(context,
					"ibmpersonalization:resourceCollection")
					.findResourcesByQueryString(queryString,
							context.getRequestContext());
		} catch (QueryException e) {
			e.printStackTrace(System.err);
			throw new PersonalizationAuthoringException("ERR_GET_COLLECTIONS",
					new String[0], context.getLocale());
		}

		// A null enumeration yields the shared immutable empty list, so callers that add to the
		// result get UnsupportedOperationException. A non-null result is whatever createObjects
		// builds.
		if (resources == null) {
			l = Collections.EMPTY_LIST;
		} else {
			l = createObjects(resources, context);
		}
		if (log.isEntryExitEnabled())
			log.exiting(this.getClass().getName(), "getAllCollectionsByClass",
					l);
		return (l);
	}

	/**
	 * @return a list of ResourceCollection objects where current Resource
	 *         object is available
	 */
	public List getAllUserCollectionResources(PznContext context)
			throws PersonalizationAuthoringException {
		if (log.isEntryExitEnabled())
			log.entering(ResourceCollectionManager.class.getName(),
					"getAllUserCollectionResources", new Object[] { context });

		// This reuses getAllCollections, so every collection is loaded before filtering. The
		// result keeps the repository order and is a new mutable list.
		Iterator it = getAllCollections(context).iterator();
		List l = new ArrayList();
		while (it.hasNext()) {
			ResourceCollection rc = (ResourceCollection) it.next();
			// Only collections whose current resource is available are kept. An empty repository
			// or no matches gives an empty list.
			if (rc.isCurrentResourceAvailable()) {
				l.add(rc);
			}
		}

		if (log.isEntryExitEnabled())
			log.exiting(ResourceCollectionManager.class.getName(),
					"getAllUserCollectionResources", l);

		return (l);

	}

	/** Returns the full list of available resource collections in the user
	 *  space.
	 *  
	 * @param context The PznContext in which this call is to be executed.
	 * @return the full list of available resource collections.
	 * @throws PersonalizationAuthoringException
	 */
	public ResourceCollection[] getAllResourceCollections(PznContext context)
			throws PersonalizationAuthoringException
	{
		if (log.isEntryExitEnabled())
			log.entering(ResourceCollectionManager.class.getName(),
					"getAllResourceCollections", new Object[] { context });

		// The same list as getAllCollections, copied into a typed array. An empty list gives a
		// zero-length array, not null.
		List rcList = getAllCollections(context);
		if (log.isEntryExitEnabled())
			log.exiting(ResourceCollectionManager.class.getName(),
					"getAllResourceCollections", rcList);
		return (ResourceCollection[])rcList.toArray(new ResourceCollection[rcList.size()]);
	}
}
