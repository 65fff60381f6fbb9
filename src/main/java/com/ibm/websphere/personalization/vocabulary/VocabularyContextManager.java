/*
 * Static helpers that decide whether a managed artifact belongs to the taxonomy category chosen
 * for the current request, and that turn property names into display names and evaluation type
 * strings. Category filtering reads a context id that setCurrentContext must store in the request
 * before objectIsIncluded is called; without it every artifact is included. Display names come
 * from vocabulary providers, which are found through collection properties or bean descriptor
 * values, wrapped, and cached in the request. The request attributes act as per-request caches for
 * the current context, display names, providers and property arrays.
 */
package com.ibm.websphere.personalization.vocabulary;

import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.resources.cm.CmResourceManager;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUiConstants;
import com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact;
import com.ibm.websphere.personalization.ui.managers.ManagerProvider;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;
import com.ibm.websphere.personalization.util.WASUtils;
import com.ibm.websphere.personalization.utils.CmUtility;
import com.ibm.websphere.personalization.vocabulary.model.DefaultVocabularyProvider;
import com.ibm.websphere.personalization.vocabulary.model.ICollectionParametersVocabularyProvider;
import com.ibm.websphere.personalization.vocabulary.model.IProperty;
import com.ibm.websphere.personalization.vocabulary.model.IVocabularyProvider;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Workspace;

public class VocabularyContextManager
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. All Rights reserved.";

    private static final Logger log =
            LogFactory.getLog(
                    VocabularyContextManager.class);

    /**
     * Stores the context id under the attribute that artifactIsIncluded reads; an id with no ":"
     * is given the "ibmpersonalization:" prefix when it is read.
     */
    public static void setCurrentContext(String contextId, RequestContext requestContext)
    {
        requestContext.setRequestAttribute("pzn.vocabulary.currentcontext", contextId);
    }

    /**
     * Both overloads pass their argument on as an AbstractPznManagedArtifact, so application
     * objects and resource collections are filtered by the same category rule.
     */
    public static boolean objectIsIncluded(ApplicationObject ao, RequestContext requestContext)
    {
        return artifactIsIncluded(ao, requestContext);
    }

    public static boolean objectIsIncluded(ResourceCollection collection, RequestContext requestContext)
    {
        return artifactIsIncluded(collection, requestContext);
    }

    /**
     * An artifact is excluded only when one of its "icm:categories" UUIDs resolves to a node at or
     * under the target category path and contextShowsMembers returns false for the target category
     * node. Every other outcome, including lookup errors, includes the artifact.
     */
    private static boolean artifactIsIncluded(AbstractPznManagedArtifact artifact,
                                              RequestContext requestContext)
    {
        if (log.isEntryExitEnabled())
        {
            log.entering(VocabularyContextManager.class.getName(), "artifactIsIncluded",
                         new Object[]{artifact != null ? artifact.getResourceName() : null,
                                      requestContext});
        }

        // Set by setCurrentContext earlier in the same request; a request that never set it
        // includes every artifact.
        String currentCategory = (String) requestContext.
                getRequestAttribute("pzn.vocabulary.currentcontext");
        if (log.isDebugEnabled())
        {
            log.debug("artifactIsIncluded", "Current category " + currentCategory);
        }
        if ((currentCategory == null) || (artifact == null))
        {
            if (log.isEntryExitEnabled())
            {
                log.exiting(VocabularyContextManager.class.getName(), "artifactIsIncluded",
                            "Default category: true");
            }
            return true; //return any object if they aren't looking for a specific category
        }

        // Example: a context of "news" becomes "ibmpersonalization:news", so the target path below
        // is "/contentRoot/icm:taxonomy/ibmpersonalization:news".
        if (currentCategory.indexOf(":") == -1)
        {
            currentCategory = "ibmpersonalization:" + currentCategory;
        }

        // The request and session application objects are included before their categories are
        // read, whatever the current context; the null check above has already ruled out a null
        // artifact here.
        if (artifact.getResourceName().equals("ibmpersonalization:aoRequest") || artifact.getResourceName().equals("ibmpersonalization:aoSession"))
        {
            return true;
        }


        // The categories value is normalised into an array: null gives an empty array, so the loop
        // below never runs and the artifact is included; a single non-array value becomes one
        // element holding its string form; an array is used as is.
        Object categories = artifact.getResource().get("icm:categories");
        Object[] values;
        if ((categories == null) || !(categories instanceof Object[]))
        {
            if (categories == null)
            {
                values = new Object[0];
            } else
            {
                values = new Object[1];
                values[0] = categories.toString();
            }
        } else
        {
            values = (Object[]) categories;
        }


        Workspace workspace = CmUtility.getInstance().getWorkspace(requestContext);
        String targetCategoryPath = getCategoryRootPath() + currentCategory;
        Node targetCategoryNode = null;
        try
        {
            // Any exception while resolving the target, not only a missing node, ends the method
            // with true.
            targetCategoryNode = workspace.getNodeByAbsPath(targetCategoryPath);
        } catch (Exception rnfex)
        {
            log.debug("artifactIsIncluded", "Category node " + targetCategoryPath + " not found", rnfex);
            if (log.isEntryExitEnabled())
            {
                log.exiting(VocabularyContextManager.class.getName(),
                            "artifactIsIncluded", "true");
            }
            return true; //if we don't find the target category node, include the object
        }
        // The first category that lies at or under the target decides the result, and later
        // categories are not checked; a failure on one UUID is logged and the loop moves on to the
        // next.
        for (int i = 0; i < values.length; i++)
        {
            try
            {
                Node categoryNode = workspace.getNodeByUuid(values[i].toString());
                if (categoryNode != null)
                {
                    // A path prefix test that ends each path with "/", so a sibling whose name
                    // begins with the target's name is not taken as under it.
                    if ((categoryNode.getPath() + "/").startsWith(targetCategoryNode.getPath() + "/"))
                    {
                        // The flag is read from the target category node, not from the matched
                        // child. Example: target ".../news" and a category at ".../news/sports"
                        // compare ".../news/sports/" with ".../news/", which matches, so news's
                        // display-members setting decides. A category equal to the target also
                        // matches.
                        boolean ret = contextShowsMembers(targetCategoryNode);
                        if (log.isEntryExitEnabled())
                        {
                            log.exiting(VocabularyContextManager.class.getName(),
                                        "artifactIsIncluded", "category match " +
                                                               categoryNode.getName() + ": " + ret);
                        }
                        return ret;
                    }
                }
            } catch (Exception ex)
            {
                log.error(VocabularyContextManager.class.getName(), "artifactIsIncluded",
                          "error getting category uuid " + values[i].toString(),ex);
            }
        }
        if (log.isEntryExitEnabled())
        {
            log.exiting(VocabularyContextManager.class.getName(), "artifactIsIncluded",
                        "No match: true");
        }
        return true;
    }

    private static String getCategoryRootPath()
    {
        // Ends with "/" so the category name can be appended directly to form the absolute path.
        return "/contentRoot/icm:taxonomy/";
    }

    /**
     * Decides whether artifacts filed under a matched context category are shown, from the
     * category node's "icm:displayMembers" property; absent or unreadable means false.
     */
    public static boolean contextShowsMembers(Node contextNode)
    {
        try
        {
            // The short-circuit skips getProperty when the property is absent. Boolean.valueOf
            // gives true only for "true" in any case, so a value such as "yes" or "1" hides the
            // members.
            return contextNode.hasProperty(PznUiConstants.CM_CATEGORY_DISPLAY_MEMBERS) && Boolean.valueOf(
                    contextNode.getProperty(PznUiConstants.CM_CATEGORY_DISPLAY_MEMBERS).getString()).booleanValue();
        } catch (RepositoryException e)
        {
            return false;
        }
    }


    public static String getPropertyDisplayName(String collectionId, String propertyName, PznContext pznContext){
        if (log.isEntryExitEnabled())
        {
            log.entering(VocabularyContextManager.class.getName(), "getPropertyDisplayName",
                         new Object[]{collectionId, propertyName, pznContext});
        }

        // The null check comes second, but "".equals(null) is false, so both a null and an empty
        // id reach the exception.
        if("".equals(collectionId) || collectionId==null) {
            throw new IllegalArgumentException("invalid collectionName: '" + collectionId + "'");
        }

        String propertyDisplayName = null;

        RequestContext requestContext = pznContext.getRequestContext();
		// Cache key example: collection "c1" and property "title" give
		// "pzn.attributeCache.display.c1.title"; the cache lives only as long as the request.
		propertyDisplayName = (String) requestContext.getRequestAttribute("pzn.attributeCache.display." + collectionId + "." + propertyName);
        if(propertyDisplayName == null) {
			try {
				CmResourceManager crm = new CmResourceManager();
				// The result is cast to CmResource, and only a non-null result is used to resolve
				// the name.
				CmResource cmr = (CmResource) crm.findById(collectionId, requestContext);
				if(cmr != null) {
					propertyDisplayName = getPropertyDisplayName(cmr, propertyName, pznContext);
				} else {
					if (log.isDebugEnabled()) {
						log.debug("getPropertyDisplayName", "could not find collection or application object while looking for property display name");
					}
				}
				// A null result is stored as well, but it reads back as a miss, so the lookup is
				// repeated on the next call. After a RuntimeException nothing is stored and the
				// method returns null.
				requestContext.setRequestAttribute("pzn.attributeCache.display." + collectionId + "." + propertyName, propertyDisplayName);
			} catch (RuntimeException re) {
				log.error(VocabularyContextManager.class.getName(),
								"getPropertyDisplayName", "error getting collection or application object to find a property display name", re);
			}
        } else {
			if (log.isDebugEnabled())
			{
				log.debug("getPropertyDisplayName", "got display name " + propertyDisplayName
								+ " for " + propertyName + " from cache");
			}
        }

		if (log.isEntryExitEnabled())
        {
            log.exiting(VocabularyContextManager.class.getName(), "getPropertyDisplayName",
                        propertyDisplayName);
        }
        return propertyDisplayName;
    }

	/**
	 * Resolves the display name through the first collection registered for the resource class. It
	 * starts with the plain property name as its result, so a lookup error or a class with no
	 * collections returns the name unchanged. Its trace entries use the method name
	 * "getPropertyDisplayName".
	 */
	public static String getPropertyDisplayNameFromResourceClass(String resourceClass, String propertyName, PznContext pznContext) {
	   if (log.isEntryExitEnabled()) {
		   log.entering(VocabularyContextManager.class.getName(), "getPropertyDisplayName", new Object[]{resourceClass, propertyName, pznContext});
	   }
	
	   List collections = null;
        String propertyDisplayName = propertyName;

	   try {
		   collections =
				   ManagerProvider.getResourceCollectionManager(pznContext).
				   getAllCollectionsByClass(resourceClass, pznContext);
	   }catch (PersonalizationAuthoringException ex) {
		   log.error(VocabularyContextManager.class.getName(),
					 "getPropertyDisplayName",
					 "error getting collections based on class name", ex);
	   }

	   // Only the first collection in the manager's list is consulted; other collections of the
	   // same class are ignored.
	   if (collections != null && collections.size() != 0) {
		   ResourceCollection collection = (ResourceCollection) collections.get(0);
		   Resource resource = collection.getResource();
		   propertyDisplayName = getPropertyDisplayName(resource, propertyName, pznContext);
	   }
	   else {
		  if (log.isDebugEnabled()) {
			 log.debug("getPropertyDisplayName",
					   "could not find collections matching resource name");
		  }
	   }

	   if (log.isEntryExitEnabled())
	   {
		  log.exiting(VocabularyContextManager.class.getName(), "getPropertyDisplayName",
					  propertyDisplayName);
	   }
	   return propertyDisplayName;
	}
	
	/**
	 * Builds the full property list for one collection: the vocabulary provider's properties
	 * first, then any collection-parameter properties. It then resolves the dotted name against
	 * that list. The matching loop stops at the first hit, so a provider property wins over a
	 * collection parameter with the same name.
	 */
	private static String getPropertyDisplayName(Resource resource, String propertyName, PznContext pznContext) {
	   if (log.isEntryExitEnabled()) {
		   log.entering(VocabularyContextManager.class.getName(), "getPropertyDisplayName",
						new Object[]{resource, propertyName, pznContext});
	   }
	   IVocabularyProvider vocabProvider;

	   // A blank "resourceClass" falls back to "class". The fallback value is only checked for
	   // null here; an empty one goes on and is rejected by createVocabularyProvider.
	   String resourceClassName = (String) resource.get("ibmpersonalization:resourceClass");
	   if (resourceClassName == null || resourceClassName.trim().length() == 0) {
			resourceClassName = (String) resource.get("ibmpersonalization:class");
	   }
	   if (resourceClassName == null) {
		   throw new IllegalStateException("resourceClassName cannot be null");
	   }
	   Properties collectionProperties = getCollectionProperties(resource);
	   String collectionId = resource.getId();

	   // Returns the request-cached wrapper when one exists for this class and collection, so
	   // repeated lookups reuse one provider.
	   vocabProvider = VocabularyContextManager.
			   createVocabularyProvider(collectionId,
										resourceClassName,
										collectionProperties,
										pznContext.getRequestContext());
	   // This may return null when the collection names no parameters provider or it cannot be
	   // built; in that case no extra properties are added.
	   ICollectionParametersVocabularyProvider cpvp =
			   VocabularyContextManager.
			   createCollectionParametersVocabularyProvider(resource);
	   IProperty[] collectionProps =
			   cpvp == null ? new IProperty[0] :
			   cpvp.getProperties(pznContext);

	   IProperty[] properties = vocabProvider.getProperties(pznContext);

	   // The order of the two addAll calls sets match priority, as described above.
	   List list = new ArrayList();
	   list.addAll(Arrays.asList(properties));
	   list.addAll(Arrays.asList(collectionProps));

	   String propertyDisplayName =
			   getPropertyDisplayName(propertyName,
									  (IProperty[]) list.toArray(new IProperty[0]),
									  pznContext.getLocale());

	   // A blank resolved name, for example from a property whose display name is empty, falls
	   // back to the raw property name.
	   if (propertyDisplayName == null || propertyDisplayName.trim().length() == 0) {
		  if (log.isDebugEnabled()) {
			 log.debug("getPropertyDisplayName",
					   "propertyDisplayName is null or empty, setting propertyDisplayName to propertyName",
					   new String[] {propertyDisplayName, propertyName});
		  }
		  propertyDisplayName = propertyName;
	   }

	   if (log.isEntryExitEnabled())
	   {
		  log.exiting(VocabularyContextManager.class.getName(), "getPropertyDisplayName",
					  propertyDisplayName);
	   }
	   return propertyDisplayName;
	}

    /**
     * Maps a property name to an evaluation type string through an ordered chain of tests, where
     * the first hit wins. The substring tests for "folder" and "nodeName" come before the
     * exact-name tests, so "myfolderX" gives "CmResource-folder". The test is case-sensitive, so
     * "fn.Folder" does not hit it. A name that matches nothing returns evaluationType unchanged,
     * and a null name returns null.
     */
    public static String getEvaluationPropertyType(String propertyName, String evaluationType, 
                                                   String collectionId)
    {
        if (log.isEntryExitEnabled())
        {
            log.entering(VocabularyContextManager.class.getName(), "getEvaluationPropertyTypeJava",
                         propertyName + " " + evaluationType);
        }

        String evaluationPropertyType = null;
        String name = propertyName;
        
        // The collection id only needs to contain "ibmpzn:dmDocumentCollection"; only the three
        // usingPDM branches below depend on it.
        boolean usingPDM = collectionId != null && collectionId.indexOf("ibmpzn:dmDocumentCollection") != -1;
        if (name == null) {
            evaluationPropertyType = null;

        } else if (usingPDM && name.indexOf("folder") != -1) {
            evaluationPropertyType =
                                     "PdmResource-folder";
        } else if (usingPDM && name.equals("icm:categories")) {
            evaluationPropertyType =
                                     "PdmResource-Category";
        } else if (usingPDM && name.equals("icm:label")) {
            evaluationPropertyType =
                    "CmResource-name";
        } else if (name.indexOf("folder") != -1) {
            evaluationPropertyType =
                    "CmResource-folder";
        } else if(name.indexOf("nodeName") != -1) {
            evaluationPropertyType =
                    "CmResource-name";                    
        } else if (name.equals("icm:textSearch")) {
            evaluationPropertyType =
                    "CmResource-textSearch";
        } else if (name.equals("ibmcontentwcm:authoringTemplateUuid")) {
            evaluationPropertyType =
                    "CmResource-WcmTemplate";
        } else if (name.equals("icm:categories")) {
            evaluationPropertyType =
                    "CmResource-Category";
        } else if (name.equals("ibmwcm_siteArea")) {
            evaluationPropertyType =
                    "CmResource-WcmSiteArea";
        } else if (name.equals("CmResource-Library")) {
            evaluationPropertyType =
                    "CmResource-Library";
        } else if (name.equals("CmResource-WcmSiteArea")) {
            evaluationPropertyType =
                    "CmResource-WcmSiteArea";
        } else if (name.equals("CmResource-WcmSite")) {
            evaluationPropertyType =
                    "CmResource-WcmSite";
        } else if (name.equals("icm:language")) {
            evaluationPropertyType =
                    "CmResource-Language";
        } else if (name.equals("jcr:uuid") && collectionId != null &&
                   (collectionId.indexOf("ibmpzn:wcmWebContentCollection") != -1 || collectionId.indexOf("ibmpersonalization:aoWcmWebContent") != -1)) {
            evaluationPropertyType =
                    "CmResource-WebContent";
        } else if (name.equals("ibmpzn.queryId") && 
                   evaluationType!=null) {
            evaluationPropertyType =
                    "Filenet-storedQuery";
        } else if (name.equals("fn.Folder") && 
                   evaluationType!=null) {
            evaluationPropertyType =
                    "Filenet-folder";                    
        } else {
            evaluationPropertyType = evaluationType;
        }
        // An empty evaluationType passed through the last branch is reported as null, so callers
        // never see an empty string.
        if ("".equals(evaluationPropertyType)) {
            evaluationPropertyType = null;
        }

        if (log.isEntryExitEnabled())
        {
            log.exiting(VocabularyContextManager.class.getName(), "getEvaluationPropertyTypeJava",
                        evaluationPropertyType);
        }
        return evaluationPropertyType;
    }

    /**
     * Builds the display name of a possibly nested, "." delimited property name
     * from the display names of the matching properties.
     */
    protected static String getPropertyDisplayName(String propertyName, IProperty[] properties,
                                                   Locale locale)
    {
        // Worked example: "address.city", with a property "address" (display "Address") whose type
        // nests "city" (display "City"), gives "Address.City". With no "address" property, both
        // tokens stay raw and give "address.city". A top-level property named exactly
        // "address.city" matches on the first token, which ends the loop and returns only its
        // display name. A name with no tokens, such as "", returns null.
        if (log.isEntryExitEnabled())
        {
            log.entering(VocabularyContextManager.class.getName(),
                         "getPropertyDisplayName",
                         new Object[]{propertyName, properties});
        }
        String displayName = null;
        IProperty[] consideredProperties = properties;
        String consideredName = "";
        String fullName = "";
        // StringTokenizer skips empty tokens, so "a..b" is handled as "a" then "b".
        StringTokenizer st = new StringTokenizer(propertyName, ".");

        // Set when a property matches the whole dotted name; the remaining tokens are then not
        // processed, because that property's display name already covers them.
        boolean endEarly = false;
        while (st.hasMoreTokens() && !endEarly)
        {
            String currentName = st.nextToken();

            //set the full name
            if (consideredName.length() > 0)
            {
                // consideredName grows only on matches. After a miss consideredProperties is null
                // and no further matching happens, so a stale fullName does no harm.
                fullName = consideredName + "." + currentName;
            } else
            {
                fullName = currentName;
            }

            //grab the display of the current name as the default
            String curDisplayName = currentName;

            IProperty currentProperty = null;
            //loop through the current properties looking for a match
            //that means we are building parent names as we go
            if (consideredProperties != null && consideredProperties.length > 0)
            {
                // Properties are tried in array order and the first one whose name equals the
                // token, the dotted prefix built so far, or the whole name is used.
                for (int i = 0; i < consideredProperties.length; i++)
                {
                    //we match against the full name or the current name
                    if (currentName.equals(consideredProperties[i].getName()) ||
                        fullName.equals(consideredProperties[i].getName()) ||
                        propertyName.equals(consideredProperties[i].getName()))
                    {
                        //we found our property
                        currentProperty = consideredProperties[i];
                        // The display name is taken for the caller's locale; this replaces the raw
                        // token set above only on a match.
                        curDisplayName = consideredProperties[i].getDisplayName(locale);
                        //set our considered name so that for nexted items we build to full name
                        if (consideredName.length() > 0)
                        {
                            consideredName += ".";
                        }
                        consideredName += currentName;
                        if (propertyName.equals(consideredProperties[i].getName()))
                        {
                            if (log.isDebugEnabled())
                            {
                                log.debug("getPropertyDisplayName",
                                          "property matches entire name, ignoring remaining tokens",
                                          consideredProperties[i].getName());
                            }
                            endEarly = true; //break out of the while loop when we match the full propertyName
                        }
                        break;
                    }
                }
            }

            //set the full name display name and add a "." is necessary
            if (displayName == null || displayName.trim().length() == 0)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("getPropertyDisplayName",
                              "first property of possibly nested properties, " +
                              "propertyDisplayName is null or empty, not adding '.'",
                              new String[]{displayName, curDisplayName});
                }
                // A blank first part is replaced by the next part rather than joined with a ".",
                // so an empty first display name followed by "City" gives "City".
                displayName = curDisplayName;
            } else
            {
                if (log.isDebugEnabled())
                {
                    log.debug("getPropertyDisplayName",
                              "nested property, adding '.'",
                              new String[]{displayName, curDisplayName});
                }
                displayName += "." + curDisplayName;
            }
            //we found a property, get it's nested properties, so we can find the next
            //token if necessary
            if (currentProperty != null)
            {
                // The next token is matched only against the matched property's nested properties;
                // if that list is null or empty, the remaining tokens are used raw.
                consideredProperties = currentProperty.getType().getNestedProperties();
                if (log.isDebugEnabled())
                {
                    log.debug("getPropertyDisplayName",
                              "found property, nested properties",
                              new Object[]{currentProperty, consideredProperties});
                }
            }
            //we couldn't find a property match, so the remaining tokens
            //are used as plain display names
            else
            {
                // After a miss every later token is used raw, even if a deeper property of that
                // name exists, because there is no parent to search under.
                consideredProperties = null;
                if (log.isDebugEnabled())
                {
                    log.debug("getPropertyDisplayName",
                              "did not find property, no nested properties");
                }
            }
        }
        return displayName;
    }

    public static Properties getCollectionProperties(Resource res)
    {
        // The stream attribute holds the collection's configuration in Properties format; when it
        // is absent the result is an empty Properties object, never null.
        InputStream stream = (InputStream) res.get(
                "ibmpersonalization:collectionProperties");
        Properties p = new Properties();
        if (stream != null)
        {
            try
            {
                p.load(stream);
            } catch (IOException ioex)
            {
                log.error(ResourceCollection.class.getName(), "getCollectionProperties",
                          "unable to load properties", ioex);
                // Clearing drops any entries read before the failure, so callers get either the
                // whole set or nothing.
                p.clear();
            }
        }

        return p;
    }

    /**
     * Returns the properties cached in the request, creating and caching them
     * there if they are not cached yet.
     */
    public static IProperty[] getProperties(String resourceCollection, String resourceClassFamily,
                                            Properties collectionProperties, PznContext pznContext)
    {
        // Cache key example: collection "c1" and family "F" give "<this class
        // name>.cl.c1.cs.F.props". This key differs from the provider cache key, which puts ".cs."
        // first. Every caller in the request shares the same cached array.
        IProperty[] p = (IProperty[]) pznContext.getRequestContext().getRequestAttribute(
                VocabularyContextManager.class.getName() + ".cl." + resourceCollection +
                ".cs." + resourceClassFamily + ".props");
        if (p == null)
        {
            IVocabularyProvider provider =
                    VocabularyContextManager.createVocabularyProvider(resourceCollection,
                    resourceClassFamily, collectionProperties, pznContext.getRequestContext());
            p = provider.getProperties(pznContext);
            pznContext.getRequestContext().setRequestAttribute(VocabularyContextManager.class.getName() + ".cl." + resourceCollection + ".cs." + resourceClassFamily + ".props", p);
        }
        return p;
    }

    /**
     * Finds a provider in this order: the request cache, the "ibmpzn.vocabularyProvider"
     * collection property, the same-named bean descriptor value of the resource class, and then
     * DefaultVocabularyProvider. Every new provider is wrapped before it is cached, so a cache hit
     * returns an already wrapped instance. A blank class name is rejected before any lookup.
     */
    public static IVocabularyProvider createVocabularyProvider(String collectionId,
                                                               String resourceClassName,
                                                               Properties collectionProperties,
                                                               RequestContext requestContext)
    {
        if (log.isEntryExitEnabled())
        {
            log.entering(VocabularyContextManager.class.getName(), "createVocabularyProvider",
                         new Object[]{collectionId, resourceClassName, collectionProperties});
        }
        if (resourceClassName == null || resourceClassName.trim().length() == 0)
        {
            throw new IllegalArgumentException("resourceClassName cannot be null");
        }

        IVocabularyProvider provider = (IVocabularyProvider) requestContext.
                getRequestAttribute(VocabularyContextManager.class.getName() + ".cs." + resourceClassName + ".cl." + collectionId);
        if (provider != null)
        {
            if (log.isEntryExitEnabled())
            {
                log.exiting(VocabularyContextManager.class.getName(),
                            "createVocabularyProvider", provider);
            }
            return provider;
        }

        String className = null;
        if (collectionProperties != null)
        {
            className = collectionProperties.getProperty("ibmpzn.vocabularyProvider");
        } else
        {
            // An empty Properties object replaces null here so that the provider's init never
            // receives null.
            collectionProperties = new Properties();
        }
        if (className == null || className.trim().length() == 0)
        {
            //try to use introspection to pick up the className
            if (log.isDebugEnabled())
            {
                log.debug("createVocabularyProvider",
                          "looking for provider from BeanInfo",
                          resourceClassName);
            }
            // The descriptor value is cast to String; null comes back when the class cannot be
            // loaded or carries no such value, which leads to the default provider.
            className = (String) getBeanInfoProperty(resourceClassName,
                                                     "ibmpzn.vocabularyProvider");

        }
        if (log.isDebugEnabled())
        {
            log.debug("createVocabularyProvider", "vocabularyProviderClassName", className);
        }
        if (className != null && className.trim().length() > 0)
        {
            // A class that fails to load or instantiate, or that is not an IVocabularyProvider,
            // gives null here, and the default provider is used instead.
            provider = getVocabularyProviderInstance(collectionId, resourceClassName,
                                                     collectionProperties, className);
        }
        if (provider == null)
        {
            if (log.isDebugEnabled())
            {
                log.debug("createVocabularyProvider",
                          "using default property provider for collection",
                          collectionId);
            }
            provider = new DefaultVocabularyProvider();
            provider.init(collectionId, resourceClassName, collectionProperties);
        }
        // The wrapper, not the inner provider, is stored, so later calls in this request return
        // this same wrapped object.
        provider = new CachingVocabularyProvider(provider);
        requestContext.setRequestAttribute(VocabularyContextManager.class.getName() +
                                            ".cs." + resourceClassName + ".cl." + collectionId, provider);
        if (log.isEntryExitEnabled())
        {
            log.exiting(VocabularyContextManager.class.getName(),
                        "createVocabularyProvider", provider);
        }
        return provider;
    }

    public static ICollectionParametersVocabularyProvider
            createCollectionParametersVocabularyProvider(Resource resource)
    {

        // Uses the same "resourceClass"-then-"class" fallback as the private display-name lookup,
        // but passes a null class name on without checking it.
        Properties collectionProperties = getCollectionProperties(resource);

        String resourceClassName = (String) resource.get("ibmpersonalization:resourceClass");
        if (resourceClassName == null || resourceClassName.trim().length() == 0)
        {
            resourceClassName = (String) resource.get("ibmpersonalization:class");
        }
        return createCollectionParametersVocabularyProvider(resource.getId(), resourceClassName,
                                                            collectionProperties);
    }

    /**
     * Unlike createVocabularyProvider, nothing is cached, so each call builds a new instance, and
     * only a null, not an empty, property value triggers the bean-descriptor fallback. Any
     * exception while loading or instantiating is logged and gives null, so callers must handle a
     * null provider.
     */
    public static ICollectionParametersVocabularyProvider
            createCollectionParametersVocabularyProvider(String collectionId,
                                                         String collectionClass,
                                                         Properties collectionProperties)
    {
        String className = null;
        if (collectionProperties != null)
        {
            className = collectionProperties.getProperty("ibmpzn.collectionParametersVocabularyProvider");
        }
        if (className == null)
        {
            className = (String) getBeanInfoProperty(collectionClass,
                                                     "ibmpzn.collectionParametersVocabularyProvider");
        }

        ICollectionParametersVocabularyProvider vocabularyProvider = null;
        try
        {
            if (className != null)
            {
                java.lang.ClassLoader loader = WASUtils.getResourceClassLoader();
                // Loads and initialises the class through the resource class loader; newInstance
                // needs an accessible no-argument constructor.
                Class c = Class.forName(className.trim(), true, loader);
                Object o = c.newInstance();
                if (o instanceof ICollectionParametersVocabularyProvider)
                {
                    vocabularyProvider = (ICollectionParametersVocabularyProvider) o;
                    // This provider type is initialised only with the collection properties, not
                    // with the collection id or class.
                    vocabularyProvider.init(collectionProperties);
                } else
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug("createCollectionParametersVocabularyProvider",
                                  "IVocabularyProvider class is not an IVocabularyProvider", o);
                    }
                }
            } else
            {
                if (log.isDebugEnabled())
                {
                    log.debug("createCollectionParametersVocabularyProvider",
                              "Resource collection " + collectionId +
                              " does not provide a collection parameters provider");
                }
            }
        } catch (Exception e)
        {
            log.error(VocabularyContextManager.class.getName(),
                      "createCollectionParametersVocabularyProvider",
                      "Error instantiating provider", e);
        }
        return vocabularyProvider;
    }


    /**
     * Returns null for the four caught failures and for an object of the wrong type, so
     * createVocabularyProvider falls back to the default. Other runtime exceptions, such as ones
     * thrown from init, are not caught here and reach the caller.
     */
    private static IVocabularyProvider getVocabularyProviderInstance(String collectionId,
                                                                     String resourceClass,
                                                                     Properties collectionProperties,
                                                                     String className)
    {
        IVocabularyProvider provider = null;
        try
        {
            java.lang.ClassLoader loader = WASUtils.getResourceClassLoader();
            Class c = Class.forName(className.trim(), true, loader);
            Object o = c.newInstance();
            if (o instanceof IVocabularyProvider)
            {
                provider = (IVocabularyProvider) o;
                provider.init(collectionId, resourceClass, collectionProperties);
            } else
            {
                log.debug("getVocabularyProviderInstance",
                          "IVocabularyProvider class is not an IVocabularyProvider", o);
            }
        } catch (ClassNotFoundException e)
        {
            log.error(VocabularyContextManager.class.getName(), "getVocabularyProviderInstance",
                      "ClassNotFoundException looking for provider", e);
        } catch (InstantiationException e)
        {
            log.error(VocabularyContextManager.class.getName(),
                      "getVocabularyProviderInstance",
                      "InstantiationException looking for provider", e);
        } catch (IllegalAccessException e)
        {
            log.error(VocabularyContextManager.class.getName(),
                      "getVocabularyProviderInstance",
                      "IllegalAccessException looking for provider", e);
        } catch (ClassCastException cce)
        {
            log.error(VocabularyContextManager.class.getName(),
                      "getVocabularyProviderInstance",
                      "ClassCastException looking for provider", cce);
        }
        return provider;
    }


    /**
     * Reads a named attribute from the BeanDescriptor that java.beans.Introspector builds for the
     * class; that attribute can come from a BeanInfo class that sets it on its descriptor. Returns
     * null when the class cannot be found, introspection fails, or the attribute is not set.
     */
    private static Object getBeanInfoProperty(String objectClassName, String propertyId)
    {
        Object value = null;
        try
        {
            java.lang.ClassLoader loader = WASUtils.getResourceClassLoader();
            Class c = Class.forName(objectClassName, true, loader);
            java.beans.BeanInfo info = Introspector.getBeanInfo(c);
            java.beans.BeanDescriptor descriptor = info.getBeanDescriptor();
            value = descriptor.getValue(propertyId);
        } catch (ClassNotFoundException e)
        {
            log.error(VocabularyContextManager.class.getName(), "getBeanInfoProperty",
                      "ClassNotFoundException looking for provider", e);
        } catch (IntrospectionException e)
        {
            log.error(VocabularyContextManager.class.getName(), "getBeanInfoProperty",
                      "IntrospectionException looking for provider", e);
        }
        return value;
    }

}
