package com.ibm.websphere.personalization.ui.resources.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.util.Locale;
import java.util.Properties;

/**
* Generic represenation of resource information required
* to publish the resource to the repository.
*/
public class ApplicationObjectInfo extends AbstractResourceClassInfo
{
  private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, " +
    "(C) Copyright Example Vendor 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
                                      
  private static final Logger log =
    LogFactory.getLog(ApplicationObjectInfo.class);

  private String applicationObjectKeyName;
  private String applicationObjectClassName;
  private String applicationObjectPath;
  private String applicationObjectUuid;
  private String pznContextId;
  private ClassLoader resourceClassLoader;
  private String resourceCollectionName;
  
  private Properties _config;

  public ApplicationObjectInfo(String applicationObjectKeyName, Locale locale, PznContext context)
  {
    super(locale, context);
    this.applicationObjectKeyName = applicationObjectKeyName;
    // Every new instance starts flagged as current, with Boolean.TRUE stored under the CURRENT
    // metadata key.
    setMetadata(IResourceClassInfo.CURRENT, Boolean.TRUE);
  }

  /**
   * Returns the key name of the application object
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObjectInfo#setApplicationObjectKeyName
   */
  public String getApplicationObjectKeyName()
  {
    return applicationObjectKeyName;
  }

  /**
   * Returns the class name of the application object
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObjectInfo#setApplicationObjectClass
   */
  public String getApplicationObjectClass()
  {
    return applicationObjectClassName;
  }

  /**
   * Returns the path of the application object
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObjectInfo#setApplicationObjectPath
   */
  public String getApplicationObjectPath()
  {
    return applicationObjectPath;
  }
  
  /**
   * Sets the applicationObjectKeyName.
   * @param name the applicationObjectKeyName to set
   */
  public void setApplicationObjectKeyName(String name) {
		applicationObjectKeyName = name;
  }

  /**
   * Sets the applicationObjectClassName.
   * @param name the applicationObjectClassName to set
   */
  public void setApplicationObjectClass(String name) {
		applicationObjectClassName = name;
  }

  /**
   * Sets the applicationObjectPath.
   * @param name the applicationObjectPath to set
   */
  public void setApplicationObjectPath(String name) {
		applicationObjectPath = name;
  }

  /**
   * Returns the name of the connection
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObjectInfo#setPznContextId
   */
  public String getPznContextId()
  {
    // Without an explicit id, the id is derived from the key name. For example, key "cart" gives
    // "pzn.ss.cart", and a null key gives "pzn.ss.null". Passing null to setPznContextId restores
    // this default.
    return (pznContextId == null) ? "pzn.ss." + getApplicationObjectKeyName() : pznContextId;
  }


  /**
   * Returns the name of the resource
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo#getResourceName
   */
  public String getResourceName()
  {
    // The resource name is the application object class name, so it stays null until
    // setApplicationObjectClass is called.
    return getApplicationObjectClass();
  }

  /**
   * Returns the url for the resource collection in context root manager format
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo#getResourceCollectionName
   */
  public String getResourceCollectionName()
  {
    return resourceCollectionName;
  }
  
  /**
   * Sets the name of the resource collection 
   * @param collectionName must be in context root manager format
   * i.e. /folder/folder_inside/ (without filename, must start and end with "/")
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObjectInfo#getResourceCollectionName
   */
  public void setResourceCollectionName(String collectionName){
	// The format described above is not checked here.
	resourceCollectionName = collectionName;
  }


  /**
   * Sets the name of the connection
   * @param id unique name for a connection manager for access to a resource system
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObjectInfo#getPznContextId
   */
  public void setPznContextId(String id)
  {
    this.pznContextId = id;
  }
  public String getResourceSimpleName(){
  	// Derived from getResourceName, so it depends on the class name having been set.
  	return PznUtility.trimPackage(getResourceName());
  }

  /**
   * Returns the resourceClassLoader, defaulting to this class's loader.
   * @return ClassLoader
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObjectInfo#setResourceClassLoader
   */
  public ClassLoader getResourceClassLoader()
  {
	// Resolved lazily from the runtime class, so a subclass gets its own loader. Setting null
	// restores this default on the next call.
	if(resourceClassLoader == null){
		resourceClassLoader = this.getClass().getClassLoader();
	}
    return resourceClassLoader;
  }
  
  /**
   * Sets the resourceClassLoader.
   * @param classLoader the resourceClassLoader to set
   */
  public void setResourceClassLoader(ClassLoader classLoader) {
  	this.resourceClassLoader = classLoader;
  }

     /**
    * Returns the <code>resourceCollectionUuid</code> property.
    * @return String the resourceCollectionUuid.
    */
   public String getResourceCollectionUuid(){
	   // Returns the value set through setApplicationObjectUuid; both accessors use the same
	   // field.
	   return applicationObjectUuid;
   }
   /**
	* Sets the applicationObjectUuid.
	* @param applicationObjectUuid The applicationObjectUuid to set
	*/
   public void setApplicationObjectUuid(String applicationObjectUuid) {
	   this.applicationObjectUuid = applicationObjectUuid;
	  }

   /**
    * Widens the package-private base method to public. It stays null until initConfig runs, and
    * getVocabularyProvider passes it on unchanged.
    */
   public Properties getConfig()
   {
     return _config;
   }
                                                                             
   public void initConfig()
   {
      // An existing Properties object is kept, so repeated calls do not discard entries.
      if(_config == null)
          _config = new Properties();
   }

  /**
   * Replaces the base attributes entirely. As a result, toString here omits locale and metadata
   * and never creates the vocabulary provider.
   */
  public String attributesToString(){
  	StringBuffer buf = new StringBuffer();
  	buf.append(" applicationObjectClass:").append(applicationObjectClassName);
  	buf.append(" applicationObjectKeyName:").append(applicationObjectKeyName);
  	buf.append(" applicationObjectPath:").append(applicationObjectPath);
  	buf.append(" applicationObjectUuid:").append(applicationObjectUuid);
  	buf.append(" pznContextId:").append(pznContextId);
  	// The loader itself is not printed.
  	buf.append(" resourceClassLoader:").append("***too long to display***");
  	buf.append(" resourceCollectionName:").append(resourceCollectionName);
  	buf.append(" resourceSimpleName:").append(getResourceSimpleName());
	
  	return buf.toString();
  }
  public String toString() {
  	return "[ApplicationObjectInfo@"+this.hashCode()+attributesToString()+"]";
  }
}
