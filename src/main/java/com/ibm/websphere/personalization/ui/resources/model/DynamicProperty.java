package com.ibm.websphere.personalization.ui.resources.model;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.AbstractArtifact;

/**
* Represents dynamic property metadata.
*/
public class DynamicProperty extends AbstractArtifact
{ 
   
  private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, " +
    "(C) Copyright Example Vendor 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";    
    

  /**
   * Returned by getResourceNodeType. The three names below are keys into the backing resource's
   * properties.
   */
  public static final String NODE_TYPE = "ibmpersonalization:dynamicAttribute";
  public static final String PROPERTY_NAME_CM_PROP_NAME = "ibmpersonalization:propertyName";
  public static final String PROPERTY_TYPE_CM_PROP_NAME = "ibmpersonalization:propertyType";
  public static final String PROPERTY_DISPLAY_NAME_CM_PROP_NAME = "ibmpersonalization:propertyDisplayName";

  public DynamicProperty(PznContext pznContext) {
    // A bare null would match both the String and the Resource constructors of the superclass. The
    // cast selects the String one, so the property starts with no name.
    super((String)null, pznContext);
  }
  public DynamicProperty(Resource r, PznContext pznContext) {
    super(r, pznContext);
  }

  /**
   *   Internal method that returns the cm node type for this resource.
   *   @return the node type
   */
  public String getResourceNodeType()
  {
     return NODE_TYPE;
  }

  /**
   * Returns the property name for this dynamic attribute
   * 
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.DynamicProperty#setPropertyName
   */
  public String getPropertyName() {
    // Null when never set; there is no default.
    return (String) getResource().get(PROPERTY_NAME_CM_PROP_NAME);
  }
  
  /**
   * Returns the property display name for this dynamic attribute
   * 
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.DynamicProperty#setPropertyDisplayName
   */
  public String getPropertyDisplayName() {
      String displayName = (String) getResource().get(PROPERTY_DISPLAY_NAME_CM_PROP_NAME);
	  // A null, empty or whitespace-only display name falls back to the property name. For
	  // example, "  " with name "age" gives "age". The result is still null if neither is set.
	  if (displayName == null || displayName.trim().length() == 0) {
		displayName = getPropertyName();
	  }
	  return displayName;
  }
  
  /**
   * Returns the property type for this dynamic attribute
   * 
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.DynamicProperty#setPropertyType
   */
  public String getPropertyType() {
    return (String) getResource().get(PROPERTY_TYPE_CM_PROP_NAME);
  }
  
  /**
   * Sets dynamic property name
   * 
   * @param name property name
   * @see com.ibm.websphere.personalization.ui.resources.model.DynamicProperty#getPropertyName
   */
  public void setPropertyName(String name) {
    getResource().put(PROPERTY_NAME_CM_PROP_NAME, name);
  }
  
  /**
   * Sets dynamic property display name
   * 
   * @param displayName property display name
   * @see com.ibm.websphere.personalization.ui.resources.model.DynamicProperty#getPropertyDisplayName
   */
  public void setPropertyDisplayName(String displayName) {
    getResource().put(PROPERTY_DISPLAY_NAME_CM_PROP_NAME, displayName);
  }
  
  /**
   * Sets dynamic property type
   * 
   * @param type
   * @see com.ibm.websphere.personalization.ui.resources.model.DynamicProperty#getPropertyType
   */
  public void setPropertyType(String type) {
    getResource().put(PROPERTY_TYPE_CM_PROP_NAME, type);
  }

  public String getErrorTextKey(int errorCode) {
    // Every code maps to the generic key, including save and duplicate failures.
    return "ERR_UNKNOWN";
  }

}
