/*
 * Holds the state shared by resource-class descriptions: a locale, a context, a metadata table and
 * a cached vocabulary provider. Subclasses supply the resource name, the collection name and the
 * config. Those three values drive the display name and both vocabulary provider factories. The
 * metadata table is rebuilt when needed if it is null, so callers may set, read and enumerate keys
 * in any order.
 */
package com.ibm.websphere.personalization.ui.resources.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.cm.RepositoryProperties;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.util.PathUtil;
import com.ibm.websphere.personalization.vocabulary.VocabularyContextManager;
import com.ibm.websphere.personalization.vocabulary.model.ICollectionParametersVocabularyProvider;
import com.ibm.websphere.personalization.vocabulary.model.IVocabularyProvider;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
* Generic represenation of resource information required
* to publish the resource to the repository.
*/
public abstract class AbstractResourceClassInfo implements IResourceClassInfo, Cloneable
{
  private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, " +
    "(C) Copyright Example Vendor 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
                                      
  private static final Logger log =
    LogFactory.getLog(AbstractResourceClassInfo.class);


  private Locale _locale;
  protected PznContext _context;

  protected IVocabularyProvider _vocabularyProvider;
  /**
   * Read, written and enumerated through the metadata methods below; getMetadata returns null for
   * an unknown key and also when this table is null.
   */
  protected Hashtable metadata;
  
  protected AbstractResourceClassInfo(Locale locale, PznContext context)
  {
    metadata = new Hashtable();
    _locale = locale;
    _context = context;
  }

  protected Locale getLocale(){
  	return _locale;
  }
  
  public void setMetadata(String key, Object value) {
  	// Recreates the table if it is null, so a put after it was cleared still works instead of
  	// throwing.
  	if ( metadata == null ) {
  		metadata = new Hashtable();
  	}
  	metadata.put(key,value);
  }
  public Object getMetadata(String key) {
  	Object answer = null;
  	if (metadata != null) {
  		answer = metadata.get(key);
  	}
  	return answer;
  }
  public Enumeration getMetadataKeys() {
  	if ( metadata == null ) {
  		metadata = new Hashtable();
  	}
  	return metadata.keys();
  }
  public Object clone() {
  	AbstractResourceClassInfo newObject = null;
	try {
		newObject = (AbstractResourceClassInfo)super.clone();
		// super.clone copies only field references, so without this line the copy would share one
		// Hashtable and metadata changes would show in both; the values themselves and the cached
		// vocabulary provider are still shared.
		newObject.metadata = (Hashtable)metadata.clone();
	}
	catch (CloneNotSupportedException e ) {
		log.debug("clone",e.getMessage());
	}
	return newObject;
  }

  public String getDisplayName()
  {
    // Looks up the path configured for this collection name in the caller's locale, trims its
    // slashes, and returns its last segment as the navigator label.
    RepositoryProperties props = new RepositoryProperties(getLocale());
    String colName = getResourceCollectionName();
    String pathName = props.getPathName(colName);
    String trimmed = PathUtil.trimSlashes(pathName);
    return PathUtil.getLastSegment(trimmed);
  }

  /**
   * Package-private hook; the returned Properties are passed unchanged to both vocabulary provider
   * factories.
   */
  abstract Properties getConfig();

  private PznContext getPznContext() { return _context;}

  /* (non-Javadoc)
   * @see com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo#getVocabularyProvider()
   */
  public IVocabularyProvider getVocabularyProvider()
  {
    // Builds the provider on first use and caches it, so later changes to the collection name,
    // resource name or config don't reach an existing provider.
    if (_vocabularyProvider == null) {
    	_vocabularyProvider = VocabularyContextManager.createVocabularyProvider(getResourceCollectionName()
            , getResourceName()
            , getConfig(), _context.getRequestContext());
    }
    return _vocabularyProvider;
  }
  /**
   * @see com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo#getCollectionParamsVocabularyProvider()
   */
  public ICollectionParametersVocabularyProvider getCollectionParamsVocabularyProvider() {
    // Unlike getVocabularyProvider, this builds a new provider on every call and needs no request
    // context.
    return VocabularyContextManager.createCollectionParametersVocabularyProvider
		(getResourceCollectionName(),getResourceName(), getConfig());
  }
  
  protected String attributesToString(){
  	StringBuffer buf = new StringBuffer();

  	buf.append(" locale:").append(getLocale());
	// Calling getVocabularyProvider here creates and caches the provider if it is not set yet, so
	// toString can have that side effect.
	buf.append(" vocabularyProvier:").append(getVocabularyProvider());
	buf.append(" metadata:").append(metadata);
	
  	return buf.toString();
  }
  public String toString() {
  	return "[AbstractResourceClassInfo@"+this.hashCode()+attributesToString()+"]";
  }


}
