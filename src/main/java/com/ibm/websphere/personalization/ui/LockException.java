package com.ibm.websphere.personalization.ui;

import com.ibm.websphere.personalization.resources.ResourceException;

/**
 * This class is used to return lock failure information to clients.
 */
public class LockException extends ResourceException
{
  private static final String COPYRIGHT =
  "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, " +
  "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
  "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
  "by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * This stays null unless the two-argument constructor is used, so callers of getOwner must allow
   * for a missing owner.
   */
  private String _owner = null;

  /**
   * Constructor with no parameters.
   */
  public LockException(){ }
      
  /**
   * Constructor
   *
   * @param message Message to be contained in the LockException
   */
  public LockException(String message) {
    super(message);
  }
      
  /**
   * Constructor
   *
   * @param message Message to be contained in the LockException
   * @param owner Owner of the lock that caused the failure. Used
   *              to inform the client.
   */
  public LockException(String message, String owner) {
    super(message);
    _owner = owner;
  }

  /**
   * Get the owner of the lock that caused the failure.
   *
   * @return The lock's owner as a string
   */
  public String getOwner() {
    // This may be null, as noted on the field.
    return _owner;
  }
}
