package com.ibm.websphere.personalization.ui;

import com.ibm.websphere.personalization.resources.Resource;

import java.io.Serializable;

/**
 * IArtifact is an interface that defines the basic functionality for all authoring UI objects.
 */
public interface IArtifact extends Comparable, Serializable, Resource
{
  static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, " +
    "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
    "by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Specific error code (ERROR_UNKNOWN) that can be passed to #getErrorTextKey
   * in the case that we're not sure what type of error occurred.
   */
  public final static int ERROR_UNKNOWN = 0;

  /**
   * Specific error code (ERROR_COULD_NOT_SAVE) that can be passed to #getErrorTextKey
   * in the case that we weren't able to save.
   */
  public final static int ERROR_COULD_NOT_SAVE = 1;

  /**
   * Specific error code (ERROR_EXISTING_RESOURCE) that can be passed to #getErrorTextKey
   * in the case that we weren't able to save the artifact because its URI already exists.
   */
  public final static int ERROR_EXISTING_RESOURCE = 2;

  /**
   * Specific error code (ERROR_COULD_NOT_ADD) that can be passed to #getErrorTextKey
   * in the case that we weren't able to save the artifacts and associations
   * because their URI(s) already exist.
   */
  public final static int ERROR_COULD_NOT_ADD = 3;

  /**
   * getPznContext is used to get the PznContext for the contribution.
   *
   * @return The contribution's PznContext.
   */
  PznContext getPznContext();

  /**
   * Returns the resource and assumed that the node is a resource
   *
   * @return The resource.
   */
  Resource getResource();

  /**
   * Returns the Node path of the resource for the implementing object.
   *
   * @return The path to the resource in the repository
   */
  String getResourcePath();

  /**
   * Resource parent path. The parent path for the resource in the repository
   * 
   * @return String 
   */
  String getResourceParentPath();
  
  /**
   * Returns the logical name of the artifact.
   *
   * @return The logical name of the artifact.
   */
  String getResourceName();
  
  /**
   * Sets the logical name of the artifact.
   *
   */
  void setResourceName(String resourceName);

  /**
   * Sets the parent path of the artifact.
   * 
   * @param resourceParentPath
   */
  void setResourceParentPath(String resourceParentPath);
  
  
  /**
   * isEquivalentTo is used to test whether one instance of an artifact represents
   * the same artifact as another.
   *
   * @param artifact The IArtifact to compare to this IArtifact instance.
   * @return A boolean valued indicating whether the two artifacts represent the same
   * artifact.
   */
  boolean isEquivalentTo(IArtifact artifact);

  /**
   * #isNew determines whether the contribution corresponds to an existing
   * repository object.
   *
   * @return A boolean valued indicating whether the contribution is new.
   */
  boolean isNew();

  /**
   * Returns the UUID (unique universal identifier) of this artifact.
   *
   * @return The artifact UUID.
   */
  String getUuid();

  /**
   * getErrorTextKey is used to find the appropriate resource bundle key for the error message
   * related to an exception.
   *
   * @param errorType the type of error being reported.
   * @return String the key of the error message for the specified error type.
   */
  String getErrorTextKey(int errorType);
      
  /**
   * @return Returns the resourceNodeType.
   */
  String getResourceNodeType();
  
  /**
   * This method should not impact end user function.  It is, in effect, a repository based hook.
   * @exception PersonalizationAuthoringException Thrown if errors occur when preparing for sync.
   */
  void prepareForSync() throws PersonalizationAuthoringException;  
}
