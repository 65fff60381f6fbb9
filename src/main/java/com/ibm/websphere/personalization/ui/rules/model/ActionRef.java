/*
 * Serves as a reference to a rule action that differs from RuleRef only in its default tag name,
 * "actionRef". This is the tag ActionList.initializeFromDOM reads into ActionRef objects.
 */
package com.ibm.websphere.personalization.ui.rules.model;

/**
 * Reference to a rule action.
 * @see                Rule
 */
public class ActionRef extends RuleRef
{
 private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software, 5724-E76 and 5724-E77, " +
 	"(C) Copyright Acme Software 2001, 2004 - All Rights reserved. " +
 	"US Government Users Restricted Rights - Use, duplication or disclosure " +
 	"restricted by GSA ADP Schedule Contract with Acme Software.";
    private static final String copyright=
        "Licensed Materials - Property of Acme Software"
      + "\n\n5724-B88"
      + "\n\n© Copyright Acme Software  2001, 2002";

  /**
   * @see                RuleArtifact#getDefaultTagName() 
   */
  public String getDefaultTagName () {
    // Must match the tag that ActionList looks for, or written references would not be read back
    // as ActionRef objects.
    return  "actionRef";
  }
}
