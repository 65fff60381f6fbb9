/*
 * Serves as the abstract base for action parameter sets. It keeps the "resourceCollection"
 * attribute and leaves the action type to subclasses. ActionRule picks SelectActionParams or
 * UpdateActionParams and calls initializeFromDOM on the matching element.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;

public abstract class ActionTypeParams extends AbstractRuleParams {
 private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software, 5724-E76 and 5724-E77, " +
 	"(C) Copyright Acme Software 2001, 2004 - All Rights reserved. " +
 	"US Government Users Restricted Rights - Use, duplication or disclosure " +
 	"restricted by GSA ADP Schedule Contract with Acme Software.";
  
  private static final Logger log = LogFactory.getLog(ActionTypeParams.class);
  private static final String copyright=
      "Licensed Materials - Property of Acme Software"
    + "\n\n5724-B88"
    + "\n\n© Copyright Acme Software  2001, 2002";
  
  protected String resourceCollection;

  public ActionTypeParams() {
    super();
  }

  public void generateContentsToDOM(Element parent) {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionTypeParams.class.getName(), "generateContentsToDOM");
    }

    // A null or empty collection writes no attribute at all.
    String collection = getResourceCollection();
    if (collection!=null && collection.length() > 0) {
      parent.setAttribute ("resourceCollection", collection);
    }

  }

  /**
   * ActionRule.getActionType forwards this value.
   */
  public abstract String getActionType();
  
  public String getResourceCollection () {
    return  resourceCollection;
  }

  public void initializeFromDOM(Element parent) {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionTypeParams.class.getName(), "initializeFromDOM", parent);
    }
    
    // Replaces any earlier value. By DOM rules, an absent attribute yields an empty string rather
    // than null.
    resourceCollection = parent.getAttribute("resourceCollection");

  }
  public void setResourceCollection (String _resourceCollection) {
    resourceCollection = _resourceCollection;
  }
}
