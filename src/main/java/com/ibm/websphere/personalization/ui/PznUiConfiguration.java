package com.ibm.websphere.personalization.ui;

import java.io.Serializable;

/**
 * This is used to make some configuration options available to the configurable
 * UI.
 */
public class PznUiConfiguration implements Serializable 
{
  private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, " +
    "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
    "by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * @return the default configuration
   */
  public static PznUiConfiguration getDefaultConfiguration() {
    // Each call returns a new instance, so changing one never affects another or any later
    // default.
    return new PznUiConfiguration();
  }
  
  /**
   * Both options are off unless their setters are called.
   */
  private boolean _fAllowHiddenNames = false;
  private boolean _fEnableTransactions = false;
  
  /**
   * Used to determine whether the UI is wrapped inside of a transaction
   * (if not, then the end user will have to click an explicit commit link to save
   * a modified Personalization resource)
   */
  public boolean enableTransactions() {
    return _fEnableTransactions;
  }
  
  public boolean allowHiddenNames() {
    return _fAllowHiddenNames;
  }
  
  public void setTransactionsEnabled(boolean fEnable) {
    _fEnableTransactions = fEnable;
  }
  
  public void setAllowHiddenNames(boolean fEnable) {
    _fAllowHiddenNames = fEnable;
  }
}
