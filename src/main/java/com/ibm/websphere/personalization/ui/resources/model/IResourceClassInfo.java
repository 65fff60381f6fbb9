package com.ibm.websphere.personalization.ui.resources.model;

import com.ibm.websphere.personalization.vocabulary.model.ICollectionParametersVocabularyProvider;
import com.ibm.websphere.personalization.vocabulary.model.IVocabularyProvider;

import java.util.Enumeration;

/**
 * Generic represenation of resource information required
 * to publish the resource to the repository.
 */


public interface IResourceClassInfo
{
  static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, " +
    "(C) Copyright Example Vendor 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";   
    
	/**
	 * Interface fields are implicitly public static final. Metadata lives in a Hashtable, so keys
	 * and values are compared with equals, which is case-sensitive.
	 */
	public String NAME = "name"; // Constants for allowable keys in metadata.
	// Constants for allowable values for keys in metadata
  public String TYPE = "type";
  /**
   * Distinct from DYNAMIC_PROPERTIES below. A lookup with one string does not find entries stored
   * under the other.
   */
  public String DYNAMIC_PROPERTY = "dynamicProperty";
  public String DYNAMIC_PROPERTIES = "dynamicProperties";
 	public String CATEGORY = "category";
 	/**
 	 * ApplicationObjectInfo uses this as a metadata key and stores Boolean.TRUE under it when
 	 * constructed.
 	 */
 	public String CURRENT = "current";
 	public String PROPERTY_TYPE = "propertyType";
  
  /**
   * Gets the Vocabularyprovider instance that will
   * provide the name and info list for the resource's
   * atttributes.
   * 
   * This behavior is needed for generic usage of
   * model classes that are needed to navigate/render-attributes
   * for any given resource.
   * @return IVocabularyProvider vocabulary provider that
   * provides the names, friendly names, and AttributeDisplayInfo for
   * a resources attributes.
   */
  IVocabularyProvider getVocabularyProvider();
  
  /**
   * @return ICollectionParametersVocabularyProvider collection 
   * parameters vocabulary provider that provides the parameter 
   * definitions for collections
   */
  ICollectionParametersVocabularyProvider getCollectionParamsVocabularyProvider();

   /**
   * Gets the name of the connection
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo#setPznContextId
   */
  String getPznContextId();

  /**
   * Returns the name of the resource
   * @return String  - in the form com.ibm.tpg.bo.Classname
   * @see com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo#getResourceName
   */
  String getResourceName();
  
   /**
    * Returns the <code>resourceCollectionUuid</code> property.
    * @return String the resourceCollectionUuid.
    */
   String getResourceCollectionUuid();

  /**
   * Returns the url for the resource collection
   * @return String  - Content Management Path ("/Imported Publish Items/docLibraries/Personalization/my_doc_library/")
   * @see com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo#getResourceCollectionName
   */
  String getResourceCollectionName();
 
   /**
   * Returns the "pretty" name used for display in the navigator.
   * @return String
   */
  String getDisplayName();
  
  
  /**
	* Sets the name of the connection
	* @param id the name of the connection
    * @see com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo#getPznContextId
	*/
  void setPznContextId(String id);

	/**
	* Returns the simple name of the resource
	* @return String  - in the form Classname
	* @see com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo#getResourceSimpleName
	*/  
  String getResourceSimpleName();
  
  /**
   * Sets metadata associated with this resource.
   * @param key The key for the metadata value.  These should in
   * general be defined as constants of this interface.
   * @param value The metadata value.  These should also be defined as constants
   * as well to make their usage consistant.
   */
  void setMetadata(String key, Object value);
  /**
   * @param key The key for the metadata value.  These should in
   * general be defined as constants of this interface.
   * @return Object The metadata value.
   */
  Object getMetadata(String key);

 /**
  * @return Enumeration metadata key enumeration.
  * @see java.util.Hashtable
  */
  Enumeration getMetadataKeys();
}
