/*
 * Builds and caches the info objects that describe resource collections and application objects
 * for personalization authoring. Artifacts come either from managers supplied by ManagerProvider
 * or from a repository query. The two private converters turn each artifact into a
 * ResourceCollectionInfo or ApplicationObjectInfo bound to the repository class loader and the
 * context locale. List lookups keep their results in a map stored on the PznContext under a key
 * unique to this manager instance, and query the managers only when that map has no entry. The
 * application-object and user-collection lists are also kept in a request attribute that is
 * checked first. Single application objects are found by name through a fresh repository query on
 * each call, without caching.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.applicationObjects.ActionBeanApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.ActionCountApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.CategoryBeanApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.CategoryCountApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.DateApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.DynamicApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.PortletAttributeApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.RequestApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.SessionAttributeApplicationObject;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObjectInfo;
import com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollectionInfo;
import com.ibm.websphere.personalization.util.BrowserCapability;
import com.ibm.websphere.personalization.vocabulary.VocabularyContextManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * Class for managing the ResourceClassInfo
 *  This is dependent on ResourceCollection, ApplicationObject
 */
public class ResourceClassInfoManager {

  private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " +
    "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US " +
    "Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with Example Corp.";

  /**
   * Shared by all instances; most public methods wrap their work in entry/exit tracing guarded by
   * isEntryExitEnabled, so argument arrays are built only when tracing is on.
   */
  private static final Logger log = LogFactory.getLog(ResourceClassInfoManager.class);
  private static final String copyright = "Licensed Materials - Property of Example Corp\n\n5724-B88\n\n?Copyright Example Corp.  2001, 2002";

  /**
   * metadata attribute which designates the attribute to be a dynamic property
   */
  public static final String PZN_DYNAMIC_PROPERTY_ATTRIBUTE  = "pzn.isDynamic";
  
  /**
   * metadata dimension attribute which references the dimension primary key attribute
   */
  public static final String PZN_PRIMARY_KEY_ATTRIBUTE = "ibm-ws-studio-primary-key";

  private static ResourceCollectionInfo browserClassInfo = null;
  private static ResourceCollectionInfo categoryBeanClassInfo = null;
  private static ResourceCollectionInfo actionsBeanClassInfo = null;

  /**
   * Converts one ResourceCollection artifact into its info object. Class name, path and collection
   * properties come from the artifact, and the class loader comes from ClasspathManager for this
   * context. The UUID is copied as well, so the info can be matched to what
   * getResourceCollectionInfoByUuid returns.
   */
  private ResourceCollectionInfo getInfoFromCollectionArtifact(ResourceCollection artifact, boolean p_fIsDesignTime, boolean p_fIsActiveTime, PznContext context) throws PersonalizationAuthoringException{
    ResourceCollectionInfo info = new ResourceCollectionInfo( 
       artifact.getResourceClassName(),
       artifact.getResourcePath(),
       artifact.getCollectionProperties(),
       ClasspathManager.getInstance().getRepositoryClassLoader(context),
       context.getLocale(),
       context);
    info.setResourceCollectionUuid( artifact.getUuid() );

    // Putting the literal first keeps a null predefined type on the false branch instead of
    // throwing a NullPointerException; only "cmrc" collections read the node type property.
    if ("cmrc".equals(artifact.getPredefinedType())) {
      // The Content Collection Type must be set on the info object
      info.setResourceCollectionIsCmType( artifact.getCollectionProperties().getProperty("pzn/cmNodeType" ));
    }
    
    // Collections that expose a current resource are tied to the "pzn.user" context id; all others
    // keep whatever id the constructor leaves.
    if (artifact.isCurrentResourceAvailable()) {
       info.setPznContextId("pzn.user");
    }
    
    return info;
  }
  
  /**
   * Converts an ApplicationObject artifact into an ApplicationObjectInfo. It is static so that the
   * static findApplicationObjectInfoByKey can call it. The artifact's resource path is used both
   * as the object path and as the resource collection name. It always returns a newly built info,
   * never null.
   */
  private static ApplicationObjectInfo getInfoFromAppObjArtifact( ApplicationObject artifact, PznContext context ) throws PersonalizationAuthoringException{    
    ApplicationObjectInfo info = new ApplicationObjectInfo(artifact.getName(),
                                                        context.getLocale(),
                                                        context);
    info.setApplicationObjectClass( artifact.getClassName() );
    info.setResourceClassLoader( ClasspathManager.getInstance().getRepositoryClassLoader(context) );
    info.setApplicationObjectPath( artifact.getResourcePath() );
    info.setApplicationObjectUuid(artifact.getUuid());
    info.setResourceCollectionName( artifact.getResourcePath() );
    try {
      // The class resolves through the repository loader set above. If the class is not found
      // there, the exception is dropped and the info is returned without a vocabulary provider.
      Class objClass = Class.forName( artifact.getClassName(), true, ClasspathManager.getInstance().getRepositoryClassLoader(context) );
      // Only classes that are or extend DynamicApplicationObject get a config. initConfig runs
      // before getConfig so the vocabulary provider property is set on a freshly initialised
      // config; other classes return with no config touched here.
      if( DynamicApplicationObject.class.isAssignableFrom(objClass) ) {
        info.initConfig();
        info.getConfig().setProperty( "ibmpzn.vocabularyProvider" ,
          "com.ibm.websphere.personalization.vocabulary." + 
          "model.DynamicVocabularyProvider" );
      }
    }
    catch(ClassNotFoundException e) {} 
    
    return info;
  }
  
  /**
   * Value key for the getAllCurrentResourceClassInfos cache entry. Two instances with the same
   * pair of flags are equal and hash alike, so the fresh key built on each call finds the entry
   * stored by an earlier call.
   */
  public static class AllCurrentResourceCacheKey {
    private boolean _fUpdate = false;
    private boolean _fLimit  = false;

    public AllCurrentResourceCacheKey(boolean fUpdate, boolean fLimit) {
      this._fUpdate = fUpdate;
      this._fLimit  = fLimit;
    }

    public boolean equals(Object p_vObject) {
      if (this == p_vObject) return true;

      if(p_vObject instanceof AllCurrentResourceCacheKey) {
        AllCurrentResourceCacheKey oKey = (AllCurrentResourceCacheKey) p_vObject;
        // Equality compares only the two flags, so exactly four distinct keys can exist.
        return (this._fLimit == oKey._fLimit) && (this._fUpdate == oKey._fUpdate);
      }
      return false;
    }

    /**
     * Uses the usual 17/37 scheme where true contributes 0 and false contributes 1. (true,true)
     * gives (17*37+0)*37+0 = 23273, (true,false) gives 23274, (false,true) gives 630*37 = 23310,
     * and (false,false) gives 23311, so all four flag pairs hash differently.
     */
    public int hashCode() {
      int iResult = 17;
      iResult = 37 * iResult + (this._fUpdate?0:1);
      iResult = 37 * iResult + (this._fLimit?0:1);
      return iResult;
    }    
  }    
  
  /**
   * Returns this manager's cache map inside the given context, creating and storing an empty
   * HashMap on first use. The key includes System.identityHashCode(this), so each manager instance
   * normally keeps its own map in a shared context, while one instance reuses its map on every
   * call with that context.
   */
  protected Map getCache( PznContext context ){
    Map cache = (Map)context.get( "collectionCache@" + System.identityHashCode(this) );
    if( cache == null ){
      cache = new HashMap();
      context.put( "collectionCache@" + System.identityHashCode(this), cache );
    }
    return cache;
  }
  
  /**
   * Stores null under this instance's key. The next getCache call then sees null and starts an
   * empty map, so every list cached there is rebuilt on demand. Request attributes are not
   * touched, so results already held for the current request survive.
   */
  public void clearCache( PznContext context ){
    context.put( "collectionCache@" + System.identityHashCode(this), null );
  }    
  
  /**
   * Filters the included-collection list, which getResourceCollectionClassInfos caches, down to
   * entries whose info reports a CM type. Order is preserved; if nothing matches, the result is an
   * empty array rather than null.
   */
  public IResourceClassInfo[] getAllCmResourceCollections( PznContext context )
  throws PersonalizationAuthoringException {
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(), "getAllCmResourceCollections", 
      new Object[]{context} ); }
    
    IResourceClassInfo[] infos = null;
    
    IResourceClassInfo[] all = getResourceCollectionClassInfos(context);
    List temp = new ArrayList(all.length);
    
    for (int i = 0; i < all.length; i++) {
      // Every element was built by getInfoFromCollectionArtifact, so the cast to
      // ResourceCollectionInfo holds.
      if (((ResourceCollectionInfo)all[i]).isCmType()) {
        temp.add(all[i]);
      } 
    }
    
    infos = (IResourceClassInfo[]) temp.toArray(new IResourceClassInfo[temp.size()]);
    if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(), "getAllCmResourceCollections", 
      infos );
    }
    return infos;
  }
  
  /**
   * loads all application objects and user resource collections
   * @param p_fIsDesignTime - indicates whether we are querying design time
   * or active time
   * @return array of ResourceCollectionInfo or ApplicationObjcetInfo
   * @throws PersonalizationAuthoringException
   */
  public IResourceClassInfo[] getAllCurrentResourceClassInfos( boolean p_fIsDesignTime, boolean p_fUseLimit, PznContext context )
  throws PersonalizationAuthoringException {
    // The two flags only form the cache key: the same combined list is built for any pair, but
    // each of the four pairs gets its own cache entry and its own array.
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(), "getAllCurrentResourceClassInfos", 
      new Object[]{new Boolean(p_fIsDesignTime), new Boolean(p_fUseLimit), context} ); }
    
    IResourceClassInfo[] infos = null;
    
    // Try to find in cache
    Object vResult = getCache( context ).get( new AllCurrentResourceCacheKey(p_fIsDesignTime, p_fUseLimit) );
    // instanceof also rejects null, so a missing entry and a cleared cache both fall through to
    // the rebuild.
    if (!(vResult instanceof IResourceClassInfo[])) {
      // Not in cache - must hit the database or appObj cache
      List temp = new ArrayList();
      
      // Application objects come first in the combined array, followed by user collections;
      // callers that rely on position see that order.
      IResourceClassInfo[] appObjs = getApplicationObjectClassInfos(context);
      if(appObjs!=null) {
        for(int i=0;i<appObjs.length;i++)
          temp.add(appObjs[i]);
      }
      
      IResourceClassInfo[] all = getUserResourceCollectionClassInfos(context);
      for(int i=0;i<all.length;i++){
        IResourceClassInfo info = all[i];
        // The "current" flag is set directly on the infos returned by
        // getUserResourceCollectionClassInfos. These are the same instances held in its request
        // and context caches, so those cached entries carry the flag as well.
        info.setMetadata( "current", Boolean.TRUE );
        temp.add(info);
      }
      
      infos = (IResourceClassInfo[]) temp.toArray( new IResourceClassInfo[ temp.size() ] );
      
      // Add to the cache
      getCache( context ).put( new AllCurrentResourceCacheKey(p_fIsDesignTime, p_fUseLimit), infos );
    } else {
      // The cache is filled - cast the object and go
      if (log.isDebugEnabled()) { log.debug( "getAllCurrentResourceClassInfos", "cache hit" ); }
      infos =   (IResourceClassInfo[]) vResult;
    }
    if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(), "getAllCurrentResourceClassInfos", 
      infos );
    }
    return infos;
  }

  public static IResourceClassInfo getDateResourceClassInfo( 
    PznContext context )
  throws PersonalizationAuthoringException {
    // Static shortcut that finds the date application object by its class name through a new
    // repository query on each call.
    return findApplicationObjectInfoByKey(DateApplicationObject.class.getName(), context);
  }

  /**
   * The browser capability, category bean and action bean lookups follow the same pattern. These
   * three are synchronized on the manager instance, so concurrent calls on one manager run one at
   * a time.
   */
  public synchronized IResourceClassInfo getBrowserClassInfo( 
    PznContext context)
  throws PersonalizationAuthoringException {
    return findApplicationObjectInfoByKey(BrowserCapability.class.getName(), context);
  }

  public synchronized IResourceClassInfo getCategoryBeanResourceClassInfo(
    PznContext context)
  throws PersonalizationAuthoringException {
    return findApplicationObjectInfoByKey(CategoryBeanApplicationObject.class.getName(), context);
  }

  public synchronized IResourceClassInfo getActionsBeanResourceClassInfo(
    PznContext context)
  throws PersonalizationAuthoringException {
    return findApplicationObjectInfoByKey(ActionBeanApplicationObject.class.getName(), context);
  }
  
  /**
   * Two-level lookup: the request attribute first, then this manager's context cache, and only
   * then the application object manager. Whichever level answers, the request attribute ends up
   * holding the array.
   */
  public IResourceClassInfo[] getApplicationObjectClassInfos( PznContext context )
  throws PersonalizationAuthoringException {
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(),
      "getApplicationObjectClassInfos", new Object[]{context} ); }

    IResourceClassInfo[] infos = null;

    // Check the request scope on the current context
    Object vResult = context.getRequestContext().getRequestAttribute( this.getClass().getName() + ".applicationObjectClassInfos" );
    // A request-scope hit returns at once, skipping the context cache and the rewrite of the
    // request attribute at the end.
    if( vResult != null ){
      infos = (IResourceClassInfo[]) vResult;
      if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(),
        "getApplicationObjectClassInfos", "cached " + infos ); }
        return infos;
    }

    // Not in ghetto cache - check real cache
    vResult = getCache( context ).get( "ResourceClassInfo/allApplicationObjectClassInfos" );
    // A miss rebuilds from every application object the manager returns, keyed under one fixed
    // name shared by all callers of this instance.
    if (!(vResult instanceof IResourceClassInfo[])) {
      // Not in cache - must hit the classman instead
      List temp = new ArrayList();
      Collection all =
        ManagerProvider.getApplicationObjectManager(context).getAllApplicationObjects( context );
      
      Iterator it = all.iterator();
      while( it.hasNext() ){
        ApplicationObject ao = (ApplicationObject)it.next();
        // Filtering uses the request context in force when the list is built. Later requests
        // served from the context cache get that same filtered list until clearCache runs.
        if( VocabularyContextManager.objectIsIncluded(ao, context.getRequestContext()) ){
          
          IResourceClassInfo toAdd = getInfoFromAppObjArtifact(ao, context);
          temp.add(toAdd);
        }
      }

      infos = (IResourceClassInfo[]) temp.toArray( new IResourceClassInfo[ temp.size() ] );
      // Add to the cache
      getCache( context ).put( "ResourceClassInfo/allApplicationObjectClassInfos", infos );
    } else {
      // The cache is filled - cast the object and go
      if (log.isDebugEnabled()) { log.debug( "getApplicationObjectClassInfos", "cache hit" ); }
      infos =   (IResourceClassInfo[]) vResult;
    }

    // Set in the ghetto cache
    context.getRequestContext().setRequestAttribute( this.getClass().getName() + ".applicationObjectClassInfos", infos );

    if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(),
      "getApplicationObjectClassInfos", infos ); }
    return infos;
  }
  
  /**
   * Same context-cache pattern as the application-object list, without a request-scope level. Only
   * collections that VocabularyContextManager includes for the building request are kept;
   * getAllCmResourceCollections filters this list further.
   */
  public IResourceClassInfo[] getResourceCollectionClassInfos( 
      PznContext context )
  throws PersonalizationAuthoringException {
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(), "getResourceCollectionClassInfos", 
      new Object [] { context } ); }

    IResourceClassInfo[] infos = null;
    
    // Try to find in cache
    Object vResult = getCache( context ).get( "ResourceClassInfo/allResourceCollectionClassInfos" );
    if (!(vResult instanceof IResourceClassInfo[])) {
      // Not in cache - must hit the classman instead
      List temp = new ArrayList();
      Collection all =
        ManagerProvider.getResourceCollectionManager(context).getAllCollections( context );

      Iterator it = all.iterator();
      while( it.hasNext() ){
        ResourceCollection rc = (ResourceCollection) it.next();
        if( VocabularyContextManager.objectIsIncluded(rc, context.getRequestContext()) ){
          // Each included collection becomes one info, in the order the manager returned them.
          temp.add(getInfoFromCollectionArtifact( rc, true, false, context));
        }
      }
      
      infos = (IResourceClassInfo[]) temp.toArray( new IResourceClassInfo[ temp.size() ] );
      // Add to the cache
      getCache( context ).put( "ResourceClassInfo/allResourceCollectionClassInfos", infos );
    } else {
      // The cache is filled - cast the object and go
      if (log.isDebugEnabled()) { log.debug( "getResourceCollectionClassInfos", "cache hit" ); }
      infos =   (IResourceClassInfo[]) vResult;
    }

    if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(), "getResourceCollectionClassInfos", 
      infos );
    }
    return infos;
  }
  
  /**
   * Builds a fresh map on every call, with no caching and no VocabularyContextManager filtering.
   * For each collection, the map is checked for the collection's resource class name before an
   * info is built, and each new info is stored under its own resource name.
   */
  public Map getUniqueResourceClassInfos( PznContext context )
  throws PersonalizationAuthoringException {
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(), "getUniqueResourceClassInfos", 
      new Object [] { context } ); }
    
    List resourceCollections = ManagerProvider.getResourceCollectionManager(context).getAllCollections( context );
    Map uniqueResources = new HashMap();
    
    for(Iterator it = resourceCollections.iterator(); it.hasNext(); ){
      ResourceCollection current = (ResourceCollection)it.next();
      
      if( !uniqueResources.containsKey( current.getResourceClassName()) ){
        ResourceCollectionInfo tmpResource = getInfoFromCollectionArtifact(current, true, false, context);
        uniqueResources.put( tmpResource.getResourceName(), tmpResource );
      }
    }

    if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(), "getUniqueResourceClassInfos", 
      new Object [] { uniqueResources } ); }
    return uniqueResources;
  }
  
  /**
   * retrieves all resource collections as this specific class
   * @return resource collections corresponding to the class name passed in
   * @throws PersonalizationAuthoringException
   */
   public IResourceClassInfo[] getResourceCollectionClassInfos( 
       String p_sResourceName,
       PznContext   context )
  throws PersonalizationAuthoringException {
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(), "getResourceCollectionClassInfos", 
      new Object [] { p_sResourceName, context } ); }

    IResourceClassInfo[] infos = null;

    // Try to find in cache
    Object vResult = getCache( context ).get( "ResourceClassInfo/resourceCollectionClassInfos_" +
      p_sResourceName );
    // Each class name has its own context-cache entry; for example, "a.B" is stored under
    // "ResourceClassInfo/resourceCollectionClassInfos_a.B", and a null name yields the suffix
    // "null".
    if (!(vResult instanceof IResourceClassInfo[])) {
      // Not in cache - must hit the classman instead
      List temp = new ArrayList();
      Collection all =
        ManagerProvider.getResourceCollectionManager(context).getAllCollectionsByClass( p_sResourceName, context );

      Iterator it = all.iterator();
      while( it.hasNext() ){
        ResourceCollection rc = (ResourceCollection) it.next();
        // Unlike the overload without a name, every collection of the class is kept here; no
        // VocabularyContextManager check applies.
        temp.add(getInfoFromCollectionArtifact( rc, true, false, context));
      }
      
      infos = (IResourceClassInfo[]) temp.toArray( new IResourceClassInfo[ temp.size() ] );
      // Add to the cache
      getCache( context ).put( "ResourceClassInfo/resourceCollectionClassInfos_" + p_sResourceName, infos );
    } else {
      // The cache is filled - cast the object and go
      if (log.isDebugEnabled()) { log.debug( "getResourceCollectionClassInfos", "cache hit" ); }
      infos =   (IResourceClassInfo[]) vResult;
    }

    if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(), "getResourceCollectionClassInfos", 
      infos );
    }
    return infos;
  }

  public ApplicationObjectInfo getRequestResourceClassInfo( 
      PznContext    context)
  throws PersonalizationAuthoringException {
    // Looks up the request application object by class name, with a fresh repository query on each
    // call.
    return findApplicationObjectInfoByKey(RequestApplicationObject.class.getName(), context);
  }
  
  
  public IResourceClassInfo getResourceClassObjectInfo( 
    String p_sAppObjName,
    PznContext context )
  throws PersonalizationAuthoringException {
    // Builds a bare ResourceCollectionInfo from the name alone, with null path and null collection
    // properties. No repository lookup or cache is involved, so an info is returned even for a
    // name that matches no collection.
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(), "getResourceClassObjectInfo", 
      new Object[]{p_sAppObjName, context} ); }
    IResourceClassInfo info = null;

    info = new ResourceCollectionInfo( 
      p_sAppObjName,
      null,
      null,
      ClasspathManager.getInstance().getRepositoryClassLoader(context),
      context.getLocale(),
      context);

    return info;
  }

  public IResourceClassInfo getResourceClassInfo( String p_sResourceName, PznContext context )
  throws PersonalizationAuthoringException {
    return getResourceClassInfo( p_sResourceName, null, null, context );
  }

  /**
   * Get the resource collection whose path matches the passed in resource name.
   * @param context 
   */
  public IResourceClassInfo getResourceClassInfo( String resourceName, String p_sResourceName, String p_sShortName, PznContext context )
                                                      throws PersonalizationAuthoringException {
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(), "getResourceClassInfo", new Object[]{ resourceName, p_sResourceName, context } ); }
    IResourceClassInfo info = null;

    // Only resourceName, the collection path, drives the lookup; the two-argument form passes its
    // name here. When it is null the method returns null.
    if( (resourceName!=null) ) {
      info = getResourceCollectionInfo( resourceName, context );
    }
    if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(), "getResourceClassInfo", new Object[]{info} ); }
    return info;
  }  

  /**
   * Two-level lookup like getApplicationObjectClassInfos, fed by the manager's user collection
   * resources. No inclusion filter applies, so every user collection becomes an info.
   */
  public IResourceClassInfo[] getUserResourceCollectionClassInfos( 
      PznContext context )
  throws PersonalizationAuthoringException {
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(),
      "getUserResourceCollectionClassInfos", new Object[]{context} ); }

    IResourceClassInfo[] infos = null;

    // Check the request scope on the current context
    Object vResult = context.getRequestContext().getRequestAttribute( this.getClass().getName() + ".userResourceClassInfos" );
    // A request-scope hit returns immediately; the infos in it are the same instances that
    // getAllCurrentResourceClassInfos marks as current.
    if( vResult != null ){
      infos = (IResourceClassInfo[]) vResult;
      if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(),
        "getUserResourceCollectionClassInfos", "cached " + infos ); }
        return infos;
    }

    // Try to find in real cache
    vResult = getCache( context ).get( "ResourceClassInfo/userResourceCollectionClassInfos" );
    // A context-cache miss or a cleared cache rebuilds the list; a hit is reused and still copied
    // into the request attribute below.
    if (!(vResult instanceof IResourceClassInfo[])) {
      // Not in cache - must hit the classman instead
      List temp = new ArrayList();
      Collection all =
        ManagerProvider.getResourceCollectionManager(context).getAllUserCollectionResources(context);

      Iterator it = all.iterator();
      while( it.hasNext() ){
        ResourceCollection rc = (ResourceCollection) it.next();
        ResourceCollectionInfo nextToAdd =
          getInfoFromCollectionArtifact( rc, false, true, context );
        temp.add(nextToAdd);
      }

      infos = (IResourceClassInfo[]) temp.toArray( new IResourceClassInfo[ temp.size() ] );
      // Add to the cache
      getCache( context ).put( "ResourceClassInfo/userResourceCollectionClassInfos", infos );
    } else {
      // The cache is filled - cast the object and go
      if (log.isDebugEnabled()) { log.debug( "getUserResourceCollectionClassInfos", "cache hit" ); }
      infos =   (IResourceClassInfo[]) vResult;
    }

    // Set in the ghetto cache
    context.getRequestContext().setRequestAttribute( this.getClass().getName() + ".userResourceClassInfos", infos );

    if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(),
      "getUserResourceCollectionClassInfos", infos ); }
    return infos;
  }

  /**
   * loads a resource collection from the database that 
   * corresponds to a specific predicate in the repository
   * @param p_sResourceCollection - the fully qualified path to the collection
   *   i.e. /xxx/yyy
   */
  public ResourceCollectionInfo getResourceCollectionInfo(String p_sResourceCollection,
    PznContext context ) 
  throws PersonalizationAuthoringException {
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(), "getResourceCollectionInfo", 
      new Object[]{p_sResourceCollection, context} ); }
      ResourceCollectionInfo info = null;

      // Look in the REQUEST scope cache
      info = (ResourceCollectionInfo) context.getRequestContext().getRequestAttribute( this.getClass().getName() + ".RCI." + p_sResourceCollection );
      // A hit returns straight away, so repeated lookups of one path in a request build a single
      // info.
      if( info != null ){
        if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(),
          "getResourceCollectionInfo", "cached " + info ); }
          return info;
      }

      // Not in cache - get from the classman instead
      ResourceCollection current =
        (ResourceCollection)ManagerProvider.getResourceCollectionManager(context).getByPath( p_sResourceCollection, context );
      // getByPath may return null; info then stays null, and that null is what gets written to the
      // request attribute and returned.
      if(current!=null){
        info = getInfoFromCollectionArtifact( current, true, false, context );
      }

      // Set on the REQUEST
      context.getRequestContext().setRequestAttribute( this.getClass().getName() + ".RCI." + p_sResourceCollection, info );

      if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(), "getResourceCollectionInfo", 
        info );
      }
    return info;
  }
  
  /**
   * loads a resource collection from the database that 
   * corresponds to a specific predicate in the repository
   * @param p_sResourceCollectionUuid - the uuid of the ResourceCollection
   */
  public ResourceCollectionInfo getResourceCollectionInfoByUuid(String p_sResourceCollectionUuid,
    PznContext context ) 
  throws PersonalizationAuthoringException {
    // No caching: every call asks the collection manager by UUID and builds a new info, or returns
    // null when nothing matches.
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(), "getResourceCollectionInfoByUuid", 
      new Object[]{p_sResourceCollectionUuid, context} ); }
    ResourceCollection current =
      (ResourceCollection)ManagerProvider.getResourceCollectionManager(context).getByUuid( p_sResourceCollectionUuid, context );
    ResourceCollectionInfo info = null;
    if(current!=null){
      info = getInfoFromCollectionArtifact( current, true, false, context );
    }
    if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(), "getResourceCollectionInfoByUuid", 
      info );
    }
    return info;

  }
  
  /**
   * loads an application object from the database that 
   * corresponds to a specific predicate in the repository
   * @param p_sApplicationObjectUuid - the uuid of the application object
   * @return the information corresponding to the application object
   */
  public ApplicationObjectInfo getApplicationObjectInfoByUuid(String p_sApplicationObjectUuid,
    PznContext context ) 
  throws PersonalizationAuthoringException {
    // Same uncached pattern for application objects: a new info per call, or null when the UUID is
    // unknown.
    if( log.isEntryExitEnabled() ){ log.entering( ResourceClassInfoManager.class.getName(), "getApplicationObjectInfoByUuid", 
      new Object[]{p_sApplicationObjectUuid, context} ); }
    ApplicationObject current =
      (ApplicationObject)ManagerProvider.getApplicationObjectManager(context).getByUuid( p_sApplicationObjectUuid, context );
    ApplicationObjectInfo info = null;
    if(current!=null){
      info = getInfoFromAppObjArtifact( current, context );
    }
    if( log.isEntryExitEnabled() ){ log.exiting( ResourceClassInfoManager.class.getName(), "getApplicationObjectInfoByUuid", 
      info );
    }
    return info;

  }


  /**
   * load session attribute ResourceClassInfo
   * @throws PersonalizationAuthoringException
   */
  public ApplicationObjectInfo getSessionResourceClassInfo( 
    PznContext context )
  throws PersonalizationAuthoringException {
    // Looks up the session attribute application object by class name on each call.
    return findApplicationObjectInfoByKey(SessionAttributeApplicationObject.class.getName(), context);
  }

  /**
   * Return the applicationObjectInfo for the CategoryCount bean
   * @param context
   * @throws PersonalizationAuthoringException
   */
  public ApplicationObjectInfo getCategoryCountResourceClassInfo(
      PznContext    context)
      throws PersonalizationAuthoringException {
    // Looks up the CategoryCount application object by class name, with no caching.
    return findApplicationObjectInfoByKey(CategoryCountApplicationObject.class.getName(), context);
  }


  /**
   * find an ApplicationObjectInfo by it's appObjName
   * @param appObjName
   * @param context
   * @return applicationObjectInfo, or null if no such applicationObject
   * @throws PersonalizationAuthoringException
   */
  public static ApplicationObjectInfo findApplicationObjectInfoByKey(
      String appObjName,
      PznContext context)
      throws PersonalizationAuthoringException {
    // Static and uncached: every call creates a repository manager for the application object type
    // and queries it by the "icm:name" property.
    if (log.isEntryExitEnabled()) {
      log.entering(ResourceClassInfoManager.class.getName(), "findApplicationObjectInfoByKey", new Object[]{appObjName, context});
    }
    Enumeration all =
        new PznAuthoringRepositoryManager(context, "ibmpersonalization:applicationObject").findResourcesByProperty("icm:name", appObjName, context.getRequestContext());

    // Take only first instance of any repeated application object
    ApplicationObjectInfo applicationObjectInfo = null;
    ApplicationObject applicationObject = null;
    CmResource cr = null;
    // getInfoFromAppObjArtifact always returns a new object, so the loop body runs at most once.
    // An empty enumeration leaves the result null.
    while (all.hasMoreElements() && (applicationObjectInfo == null)) {
      cr = (CmResource) all.nextElement();
      // Wraps the raw repository resource in an ApplicationObject so the shared converter can read
      // its name, class, path and UUID.
      applicationObject = new ApplicationObject(cr, context);
      applicationObjectInfo = getInfoFromAppObjArtifact(applicationObject, context);
    }
    return applicationObjectInfo;
  }

  /**
   * Return the ApplicationObjectInfo of the ActionCount application object.
   * @param context
   * @throws PersonalizationAuthoringException
   */
  public ApplicationObjectInfo getActionCountResourceClassInfo(PznContext context) throws PersonalizationAuthoringException {
    // Looks up the ActionCount application object by class name through the same uncached query.
    return findApplicationObjectInfoByKey(ActionCountApplicationObject.class.getName(), context);
  }

  /**
   * Return the ApplicationObjectInfo for the Portlet application object.
   * @param context
   * @throws PersonalizationAuthoringException
   */
  public ApplicationObjectInfo getPortletResourceClassInfo( PznContext context ) throws PersonalizationAuthoringException {
    // Looks up the portlet attribute application object by class name, again without caching.
    return findApplicationObjectInfoByKey(PortletAttributeApplicationObject.class.getName(), context);
  }

}
