/*
 * Wraps a personalization Resource as a resource collection artifact and keeps each of its
 * settings as a named property on that Resource. Most accessors read or write the Resource
 * directly on every call, and the class-name getters turn a missing value into an empty string.
 * The collection properties work differently: getCollectionProperties parses the stored stream
 * once and caches the resulting Properties object, and callers edit that object. prepareForSync
 * then writes the object back through storeCollectionProperties, after the superclass has
 * prepared. CmResource instances receive streams through putBinaryValue with a content type, and
 * other resources take them through put.
 */
package com.ibm.websphere.personalization.ui.resources.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class ResourceCollection
  extends AbstractPznManagedArtifact
{

  private static final String COPYRIGHT = "Licensed Materials - Property of Acme," +
                                          " 5724-E76 and 5724-E77," +
                                          " (C) Copyright Acme Corp. 2001, 2004 -" +
                                          " All Rights reserved." +
                                          " US Government Users Restricted Rights -" +
                                          " Use, duplication or disclosure restricted" +
                                          " by GSA ADP Schedule Contract with Acme Corp.";
  private static final Logger log = LogFactory.getLog(ResourceCollection.class);

  public ResourceCollection(String id, PznContext context)
  {
    super(id, context);
  }
  public ResourceCollection(Resource resource, PznContext context)
  {
    super(resource, context);
  }

  /**
   * Node type reported by getResourceNodeType; the constants after it are the property names under
   * which each setting is stored on the Resource.
   */
  public static final String NODE_TYPE = "ibmpersonalization:resourceCollection";
  public static final String TRANSLATOR_CM_PROP_NAME = "ibmpersonalization:translatorClass";
  public static final String DOMAIN_CM_PROP_NAME = "ibmpersonalization:domainClass";
  public static final String AUTHORING_DOMAIN_CM_PROP_NAME = "ibmpersonalization:authoringDomainClass";
  public static final String MANAGER_CM_PROP_NAME = "ibmpersonalization:managerClass";
  public static final String RESOURCE_CLASS_CM_PROP_NAME = "ibmpersonalization:resourceClass";
  public static final String PREDEFINED_TYPE_CM_PROP_NAME = "ibmpersonalization:predefinedType";
  public static final String CURRENT_RESOURCE_KEY_CM_PROP_NAME = "ibmpersonalization:currentResourceKey";
  public static final String COLLECTION_PROPS_CM_PROP_NAME = "ibmpersonalization:collectionProperties";
  public static final String COLLECTION_HREF_CM_PROP_NAME = "ibmpersonalization:collectionDefinition";
  /**
   * Cache of the parsed collection properties; null means not loaded yet or already written back,
   * so the next getCollectionProperties call reads the Resource again.
   */
  private Properties _collectionProps = null;

  public String getResourceNodeType()
  {
    return NODE_TYPE;
  }


  /**
   * Returns the stored translator class name, or an empty string when the Resource has none, so
   * callers need no null check; the domain, authoring domain and manager getters below follow the
   * same pattern.
   */
  public String getTranslatorClassName()
  {
    Resource resource = getResource();
    String ret = (String) resource.get(TRANSLATOR_CM_PROP_NAME);
    if (ret == null)
      ret = "";
    return ret;
  }
  /**
   * Writes straight to the Resource with no check, so a null or empty name is stored as given; the
   * other setters behave the same way.
   */
  public void setTranslatorClassName(String translatorClass)
  {
    Resource resource = getResource();
    resource.put(TRANSLATOR_CM_PROP_NAME, translatorClass);
  }

  public String getDomainClassName()
  {
    Resource resource = getResource();
    String ret = (String) resource.get(DOMAIN_CM_PROP_NAME);
    if (ret == null)
      ret = "";
    return ret;
  }
  public void setDomainClassName(String domainClass)
  {
    Resource resource = getResource();
    resource.put(DOMAIN_CM_PROP_NAME, domainClass);
  }

  public String getAuthoringDomainClassName()
  {
    Resource resource = getResource();
    String ret = (String) resource.get(AUTHORING_DOMAIN_CM_PROP_NAME);
    if (ret == null)
      ret = "";
    return ret;
  }
  public void setAuthoringDomainClassName(String authoringDomainClass)
  {
    Resource resource = getResource();
    resource.put(AUTHORING_DOMAIN_CM_PROP_NAME, authoringDomainClass);
  }

  public String getManagerClassName()
  {
    Resource resource = getResource();
    String ret = (String) resource.get(MANAGER_CM_PROP_NAME);
    if (ret == null)
      ret = "";
    return ret;
  }
  public void setManagerClassName(String managerClass)
  {
    Resource resource = getResource();
    resource.put(MANAGER_CM_PROP_NAME, managerClass);
  }

  /**
   * Looks up RESOURCE_CLASS_CM_PROP_NAME first and falls back to the plain
   * ibmpersonalization:class property. For example, a Resource holding only
   * ibmpersonalization:class = com.x.Foo returns com.x.Foo, and one holding neither returns an
   * empty string; the setter writes only the first key.
   */
  public String getResourceClassName()
  {
    Resource resource = getResource();
    String ret = (String) resource.get(RESOURCE_CLASS_CM_PROP_NAME);
    if (ret == null)
      ret = (String) resource.get("ibmpersonalization:class");
    if (ret == null)
      ret = "";
    return ret;
  }
  public void setResourceClassName(String resourceClass)
  {
    Resource resource = getResource();
    resource.put(RESOURCE_CLASS_CM_PROP_NAME, resourceClass);
  }

  /**
   * Unlike the class-name getters, returns null rather than an empty string when no type is
   * stored.
   */
  public String getPredefinedType()
  {
    Resource resource = getResource();
    return (String) resource.get(PREDEFINED_TYPE_CM_PROP_NAME);
  }

  /**
   * Loads the properties from the stored stream on the first call only and returns the same cached
   * object afterwards until prepareForSync clears it, so edits made to the returned object are
   * what gets saved.
   */
  public Properties getCollectionProperties()
  {
		if (log.isEntryExitEnabled())
			log.entering(ResourceCollection.class.getName(), "getCollectionProperties");
    if (_collectionProps == null)
    {
      if (log.isDebugEnabled())
        log.debug("getCollectionProperties", "getResource()", getResource());
      // A missing stream yields an empty Properties object, which is still cached.
      InputStream is = (InputStream) getResource().get(COLLECTION_PROPS_CM_PROP_NAME);
      Properties props = new Properties();
      if (is != null)
      {
        try
        {
          props.load(is);
        }
        catch (IOException ioe)
        {
            log.error(ResourceCollection.class.getName(), "getCollectionProperties", "unable to load properties", ioe);
            // Clearing drops any entries read before the failure, so a partly parsed stream is
            // never returned; the empty result is cached like a good one.
            props.clear();
        }
        finally {
          try {
            // The stream is closed whether or not loading succeeded; a close failure is only
            // logged and does not change the result.
            is.close();
          } catch (IOException x) {
            log.error(ResourceCollection.class.getName(), "getCollectionProperties", "unable to close stream", x);
          }
        }
      }
      _collectionProps = props;
    }        
    if (log.isEntryExitEnabled())
      log.exiting(ResourceCollection.class.getName(), "getCollectionProperties", _collectionProps);
    return _collectionProps;
  }

  /**
   * Serialises the cached properties back onto the Resource and drops the cache; it writes nothing
   * when getCollectionProperties was not called since the last sync.
   */
  private void storeCollectionProperties() {
    InputStream is = null;
    if (_collectionProps != null)
    {
      try
      {        
        // Properties.store writes to memory first so the bytes can be handed to the Resource as a
        // fresh ByteArrayInputStream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        _collectionProps.store(baos,null);
        is = new ByteArrayInputStream(baos.toString("UTF-8").getBytes("UTF-8"));
      }
      catch (UnsupportedEncodingException uee)
      {
        log.debug("storeCollectionProperties", "Unable to save properties", uee);
        // The encoding failure becomes an unchecked exception, so prepareForSync ends without
        // writing the properties and the cache is kept.
        throw new UnsupportedOperationException(uee.getMessage());
      }
      catch (IOException ioe)
      {
        // On a write failure the stream stays null, so the cache is still dropped below but
        // nothing is written to the Resource.
        log.error(ResourceCollection.class.getName(), "storeCollectionProperties", "Unable to save properties", ioe);
      }
      // Resetting the cache makes the next getCollectionProperties call reparse from the Resource.
      _collectionProps = null;
    }
    // Properties that were never read are left as stored, as PreviewProfile does for its contents.
    if (is == null)
      return;
    Resource resource = getResource();
    if (resource instanceof CmResource) {
      //CM resources store the properties as a binary value
      //with a contentType of "text/plain"
      ((CmResource) resource).putBinaryValue(COLLECTION_PROPS_CM_PROP_NAME, is, "text/plain");
    } else {
      resource.put(COLLECTION_PROPS_CM_PROP_NAME, is);
    }//endif
   
  }

  //returns the collection definition as a stream
  public InputStream getCollectionDefinition() {
    // Returns the stored value cast to InputStream, or null when no definition is stored.
    Resource resource = getResource();
    InputStream ret = (InputStream) resource.get(COLLECTION_HREF_CM_PROP_NAME);
    return ret;
  }

  /**
   * Encodes the definition as UTF-8 bytes; for example "<a/>" becomes a 4-byte stream, while a
   * null definition leaves the stream null and that null is still passed to the Resource.
   */
  public void setCollectionDefinition(String collectionDef) {
    InputStream is = null;
    try {
      if (collectionDef != null)
        is = new ByteArrayInputStream(collectionDef.getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException uee)
      {
        log.debug("setCollectionDefinition", "Unable to save collection definition", uee);
        // An encoding failure surfaces as an unchecked exception and nothing is written.
        throw new UnsupportedOperationException(uee.getLocalizedMessage());
      }
    Resource resource = getResource();
    if (resource instanceof CmResource) {
      //CM resources store the definition as a binary value
      //with a contentType of "text/xml"
      ((CmResource) resource).putBinaryValue(COLLECTION_HREF_CM_PROP_NAME, is, "text/xml");
    } else {
      getResource().put(COLLECTION_HREF_CM_PROP_NAME, is);
    }//endif
  }

  public void setPredefinedTypeFromString(String predefinedType) {
    Resource resource = getResource();
    resource.put(PREDEFINED_TYPE_CM_PROP_NAME, predefinedType);
  }

  /**
   * True only when a key is stored and is not blank. Null, "" (as written by
   * setNoCurrentResourceKey) and "  " all give false, while the default pzn.userName gives true.
   */
  public boolean isCurrentResourceAvailable()
  {
    String cr = getCurrentResourceKey();
    if ((cr != null) && ( cr.trim().length() > 0) )
      return true;
    return false;
  }

  // returns the property in the collection that contains the current
  // resource (e.g. pzn.userId or acme.location)
  protected String getCurrentResourceKey()
  {
    // May return null, or an empty string after setNoCurrentResourceKey.
    Resource resource = getResource();
    String ret = (String) resource.get(CURRENT_RESOURCE_KEY_CM_PROP_NAME);
    return ret;
  }

  public void setDefaultCurrentResourceKey()
  {
    Resource resource = getResource();
    //By default, pzn.userName is the current resource key
    resource.put(CURRENT_RESOURCE_KEY_CM_PROP_NAME, "pzn.userName");
  }

  public void setNoCurrentResourceKey()
  {
    Resource resource = getResource();
    resource.put(CURRENT_RESOURCE_KEY_CM_PROP_NAME, "");
  }

      /**
       * Maps the inherited codes ERROR_COULD_NOT_SAVE, ERROR_EXISTING_RESOURCE and
       * ERROR_COULD_NOT_ADD to collection-specific message keys; any other code yields
       * ERR_UNKNOWN, so the result is never empty.
       */
      public String getErrorTextKey( int code )
      {
        String result = "";
        switch( code )
        {
        case ERROR_COULD_NOT_SAVE: result = "ERR_COLLECTION_SAVE"; break;
        case ERROR_EXISTING_RESOURCE: result = "ERR_COLLECTION_EXISTS"; break;
        case ERROR_COULD_NOT_ADD: result = "ERR_COLLECTION_ADD"; break;
        default: result = "ERR_UNKNOWN"; break;
        }
        return result;
      }
      
      /**
       * The superclass preparation runs first, then the cached collection properties are written
       * onto the Resource, so when this returns the Resource carries the edits made through
       * getCollectionProperties.
       */
      public void prepareForSync() throws PersonalizationAuthoringException {
        super.prepareForSync();
        storeCollectionProperties();
      }
}
