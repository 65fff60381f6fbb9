package com.ibm.websphere.personalization.ui.publish;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact;

/**
* Represents publish target configuration data.
*/
public class PublishTarget extends AbstractPznManagedArtifact
{ 
   
  private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, " +
    "(C) Copyright Example Vendor 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";    
    

  /**
   * Returned by getResourceNodeType. The three names below are keys into the backing resource's
   * property map.
   */
  public static final String NODE_TYPE = "ibmpersonalization:publishTarget";
  public static final String TARGET_URL_CM_PROP_NAME = "ibmpersonalization:targetUrl";
  public static final String TARGET_WORKSPACE_CM_PROP_NAME = "ibmpersonalization:targetWorkspace";
  public static final String SMART_DELETE_CM_PROP_NAME = "ibmpersonalization:smartDelete";

  public PublishTarget(String name, PznContext pznContext) {
    super(name, pznContext);
  }
  public PublishTarget(Resource r, PznContext pznContext) {
    super(r, pznContext);
  }


  /**
   * Returns the Target URL for this Publish Target
   * 
   * @return String
   * @see com.ibm.websphere.personalization.ui.publish.PublishTarget#setTargetUrl
   */
  public String getTargetUrl() {
      // Null, empty and whitespace-only URLs all come back as "", so callers never see null. Other
      // values keep their surrounding spaces, e.g. " x " stays " x ".
      String targetUrl = (String) getResource().get(TARGET_URL_CM_PROP_NAME);
	  if (targetUrl == null || targetUrl.trim().length() == 0) {
		targetUrl = "";
	  }
	  return targetUrl;
  }

  /**
   * Returns the Target Workspace for this Publish Target
   * 
   * @return String
   * @see com.ibm.websphere.personalization.ui.publish.PublishTarget#setTargetWorkspace
   */
  public String getTargetWorkspace() {
    // Not normalized like getTargetUrl, so this returns null when the workspace was never set.
    return (String) getResource().get(TARGET_WORKSPACE_CM_PROP_NAME);
  }
               
  /**
   * Returns whether or not a smart delete optimisation should be used during this 
   * publisher's publishing.
   * 
   * @return boolean
   * @see com.ibm.websphere.personalization.ui.publish.PublishTarget#setSmartDelete
   */
  public boolean isSmartDelete() {
    // A missing flag reads as false. Any stored value must be a Boolean, or this cast throws
    // ClassCastException.
    Boolean bool = (Boolean)getResource().get(SMART_DELETE_CM_PROP_NAME);
    return ((bool != null) && (bool.booleanValue()));
  }

  /**
   * Sets the Target URL for this Publish Target
   * 
   * @param targetUrl target publish url
   * @see com.ibm.websphere.personalization.ui.publish.PublishTarget#getTargetUrl
   */
  public void setTargetUrl(String targetUrl) {
    getResource().put(TARGET_URL_CM_PROP_NAME, targetUrl);
  }
  
  /**
   * Sets the Target Workspace for this Publish Target
   * 
   * @param targetWorkspace target workspace
   * @see com.ibm.websphere.personalization.ui.publish.PublishTarget#getTargetWorkspace
   */
  public void setTargetWorkspace(String targetWorkspace) {
    getResource().put(TARGET_WORKSPACE_CM_PROP_NAME, targetWorkspace);
  }
  
  /**
   * Sets whether or not smart delete is used during the publishing with this 
   * publisher.
   * 
   * @param aSmartDelete indicates whether smart delete should be used
   * @see com.ibm.websphere.personalization.ui.publish.PublishTarget#isSmartDelete
   */
  public void setSmartDelete(boolean aSmartDelete) {
    // Stored boxed so isSmartDelete can cast it back to Boolean.
    getResource().put(SMART_DELETE_CM_PROP_NAME, new Boolean(aSmartDelete));
  }

  /**
   * Maps an error code to a message key. Codes other than 1, 2 and 3, including 0 and negatives,
   * give ERR_UNKNOWN.
   */
  public String getErrorTextKey(int errorCode) {
    String rc = "ERR_UNKNOWN";
    switch (errorCode) {

      case ERROR_COULD_NOT_SAVE:
        rc = "ERR_PUBLISHTARGET_SAVE";
      break;
          
      case ERROR_EXISTING_RESOURCE:
        // Shared with other artifacts, so duplicate names get the same generic text.
        rc = "ERR_DUPLICATE_RESOURCE_NAME";
      break;

      case ERROR_COULD_NOT_ADD:
        rc = "ERR_PUBLISHTARGET_ADD";
      break;

    }
    
    return rc;
  }

  /**
   *   Internal method that returns the cm node type for this resource.
   *   @return the node type
   */
  public String getResourceNodeType()
  {
     return NODE_TYPE;
  }
}
