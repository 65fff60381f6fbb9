package com.ibm.websphere.personalization.ui.resources.model;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact;

/**
* Represents app object data.
*/
public class ApplicationObject extends AbstractPznManagedArtifact
{ 
   
  private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, " +
    "(C) Copyright Example Vendor 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";    
    

  /**
   * Returned by getResourceNodeType. The two names below are keys into the backing resource's
   * properties.
   */
  public static final String NODE_TYPE = "ibmpersonalization:applicationObject";
  public static final String NAME_CM_PROP_NAME = "ibmpersonalization:name";
  public static final String CLASS_CM_PROP_NAME = "ibmpersonalization:class";

  public ApplicationObject(String name, PznContext pznContext) {
    super(name, pznContext);
  }
  public ApplicationObject(Resource r, PznContext pznContext) {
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
   * Returns the app object name for this app object
   * 
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObject#setName
   */
  public String getName() {
      // Only null is replaced by "". Empty or whitespace values come back as stored, unlike
      // PublishTarget's URL.
      String name = (String) getResource().get(NAME_CM_PROP_NAME);
	  if (name == null) {
		name = "";
	  }
	  return name;
  }
  
  /**
   * Returns the app class name for this app object
   * 
   * @return String
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObject#setClassName
   */
  public String getClassName() {
      String className = (String) getResource().get(CLASS_CM_PROP_NAME);
	  if (className == null) {
		className = "";
	  }
	  return className;
  }
  
  /**
   * Sets app object name
   * 
   * @param name app object bean name
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObject#getName
   */
  public void setName(String name) {
    // Stores the value as given, so a later getName turns a stored null back into "".
    getResource().put(NAME_CM_PROP_NAME, name);
  }
  
  /**
   * Sets app object class name
   * 
   * @param className class name
   * @see com.ibm.websphere.personalization.ui.resources.model.ApplicationObject#getClassName
   */
  public void setClassName(String className) {
    getResource().put(CLASS_CM_PROP_NAME, className);
  }

  /**
   * Codes other than 1, 2 and 3 map to ERR_UNKNOWN. Code 2 shares the generic duplicate-name key.
   */
  public String getErrorTextKey(int errorCode) {
    String rc = "ERR_UNKNOWN";
    switch (errorCode) {

      case ERROR_COULD_NOT_SAVE:
        rc = "ERR_APPOBJ_SAVE";
      break;
          
      case ERROR_EXISTING_RESOURCE:
        rc = "ERR_DUPLICATE_RESOURCE_NAME";
      break;

      case ERROR_COULD_NOT_ADD:
        rc = "ERR_APPOBJ_ADD";
      break;

    }
    
    return rc;
  }
}
