package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PznContext;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
* A specialization of the Rule class in that it no longer permits conditions
* to be manipulated, but instead assumes that the rule is treated as an action
* with the conditions of the rule being the parameters of the action.
*/
public class ActionRule extends Rule 
{
 private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software, 5724-E76 and 5724-E77, " +
 	"(C) Copyright Acme Software 2001, 2004 - All Rights reserved. " +
 	"US Government Users Restricted Rights - Use, duplication or disclosure " +
 	"restricted by GSA ADP Schedule Contract with Acme Software.";
  private static final Logger log = LogFactory.getLog(ActionRule.class);

  /**
   * Constructor
   * @param resource path of the rule as ActionResource
   * @param context PznContext of the current rule context
   */
  public ActionRule(com.ibm.websphere.personalization.resources.Resource resource, PznContext context) {
    super(resource, context);
  }

  /**
   * Create a NEW ActionRule
   * @param resourceName path of the new rule
   * @param context PznContext of the current rule context
   */
  public ActionRule(String resourceName, PznContext context) {
    super(resourceName, context);
  }

  public ActionTypeParams getAction() {
    // Throws ClassCastException if the rule parameters are not ActionTypeParams.
    return (ActionTypeParams)getRuleParams();
  }
  
  public String getActionType() {

    if (log.isEntryExitEnabled()) {
      log.entering (ActionRule.class.getName(), "getActionType");
    }
    
    ActionTypeParams params = (ActionTypeParams)getRuleParams();
    
    String result = null;
    if (params != null) {
      result = params.getActionType();
    }
    
    if (log.isEntryExitEnabled()) {
      log.exiting (ActionRule.class.getName(), "getActionType", result);
    }

    return result;
  }

  /* (non-Javadoc)
   * @see com.ibm.websphere.personalization.ui.rules.model.RuleArtifact#hasData()
   */
  public boolean hasData() {
    
    if (log.isEntryExitEnabled()) {
      log.entering (ActionRule.class.getName(), "hasData");
    }

    // Unlike isValid(), this does not check for null. Rule parameters must already be set.
    boolean result = ((ActionTypeParams)getRuleParams()).hasData();
    
    if (log.isEntryExitEnabled()) {
      log.exiting (ActionRule.class.getName(), "hasData", new Boolean(result));
    }

    return result;
  }
  
  public boolean isValid() {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionRule.class.getName(), "isValid");
    }

    boolean result;
      
    ActionTypeParams params = (ActionTypeParams)getRuleParams();
    // Missing parameters make the rule invalid instead of throwing.
    result = (params!=null) && params.isValid();
    
    if (log.isEntryExitEnabled()) {
      log.exiting (ActionRule.class.getName(), "isValid", new Boolean(result));
    }

    return result;
  }

  /**
   * @param   element    Element within Document
   * @see                Rule#initializeFromDOM(Element) 
   */
  protected void initializeFromDOM(Element element) {
 
    if (log.isDebugEnabled()) {
      log.debug ("initializeFromDOM", "first element", element.getFirstChild());
    }
    Element paramsElement;
    // getElementsByTagName searches all descendants, not just direct children. Exactly one match
    // is required.
    NodeList paramsNodeList = element.getElementsByTagName("selectActionParams");
    
    // selectActionParams is tried first. For example, two selectActionParams and one
    // updateActionParams still select UpdateActionParams.
    if (paramsNodeList.getLength() == 1 ) {
      _ruleParams = new SelectActionParams();
    }
    else {
      paramsNodeList = element.getElementsByTagName("updateActionParams");
      if (paramsNodeList.getLength() == 1 ) {
        _ruleParams = new UpdateActionParams();    
      }
      else {
        // Reached when neither tag occurs exactly once, including when both are absent.
        throw new IllegalStateException("The XML does not match that expected for actions");
      }
    }
    
    paramsElement = (Element)paramsNodeList.item(0);
    _ruleParams.initializeFromDOM(paramsElement);
    
    
    
    
    
  }

}
