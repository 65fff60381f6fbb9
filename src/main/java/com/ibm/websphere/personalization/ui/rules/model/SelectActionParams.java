/*
 * Models the parameters of a "select" rule action: a group of action statements, an optional group
 * of collection parameters, and whatever the inherited content-action parameters hold.
 * initializeFromDOM builds both groups from the "actionStatements" and "collectionParams" child
 * elements, and generateContentsToDOM writes them back out in front of the superclass content. The
 * two group fields are shared state that the getters create on first use. Because of this,
 * hasData, isValid, getContentName and hasMoreThanOneActionStatement each leave a non-null action
 * statement group behind. A later generateContentsToDOM will then ask that group to write itself
 * even when it is empty.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;

public class SelectActionParams extends ReturnContentActionParams
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final Logger log = LogFactory.getLog ( SelectActionParams.class );




/**
 * Null when the parsed element had no "actionStatements" child; the getter below replaces null
 * with an empty group.
 */
protected ActionStatementGroup actionStatementGroup;   
private CollectionParamsGroup collectionParamsGroup;

/**
 * Writes the children in a fixed order: action statements first, then collection parameters, then
 * the inherited content.
 */
public void generateContentsToDOM(Element domParent) {
    if (log.isEntryExitEnabled()) {
       log.entering(SelectActionParams.class.getName(), "generateContentsToDOM"); }

    // generate actionStatements element:
    if (actionStatementGroup != null) {
      actionStatementGroup.generateToDOMParent(domParent);
    }
    // Collection parameters are written only when present, non-empty and valid, so an incomplete
    // group is left out of the output without any error.
    if (collectionParamsGroup != null && collectionParamsGroup.hasData() && collectionParamsGroup.isValid()) {
      collectionParamsGroup.generateToDOMParent(domParent);
    }

    super.generateContentsToDOM(domParent);

    if (log.isEntryExitEnabled()) {
      log.exiting(SelectActionParams.class.getName(),	"generateContentsToDOM"); }
}

/**
 * Lazily creates the group, so this getter never returns null; the created group stays attached to
 * this object.
 */
public ActionStatementGroup getActionStatementGroup() {
  if (actionStatementGroup == null) {
    actionStatementGroup = new ActionStatementGroup();
  }
  return actionStatementGroup;
}

public CollectionParamsGroup getCollectionParamsGroup() {
  if (collectionParamsGroup == null) {
    collectionParamsGroup = new CollectionParamsGroup();
  }
  return collectionParamsGroup;
}


/**
 * Returns "" when the action statement group yields nothing; the name itself comes from that
 * group.
 */
public String getContentName () {
     String contentName = "";

     RuleConditionGroup actionGroup = getActionStatementGroup();
     if (actionGroup != null) {
         contentName = actionGroup.getContentName();
     }
     return contentName;
}
/**
 * True when either the action statements or the inherited parameters hold data.
 */
public boolean hasData() {
  if (log.isEntryExitEnabled()) {
    log.entering(SelectActionParams.class.getName(),
		      "hasData"); }

  boolean hasValue = false;
  ActionStatementGroup theStatementGroup = getActionStatementGroup();
  if (theStatementGroup != null) {
    hasValue = theStatementGroup.hasData();
  }
    
  boolean retVal = hasValue || super.hasData();

  if (log.isEntryExitEnabled()) {
    log.exiting(SelectActionParams.class.getName(),
	       "hasData", new Boolean(retVal)); }
  return retVal;
}



/*************************************************************************
* Returns TRUE if there is more than one actionStatement.
**************************************************************************/
public boolean hasMoreThanOneActionStatement()
{
	if (log.isEntryExitEnabled())
      log.entering 
         (	SelectActionParams.class.getName(),
	        "hasMoreThanOneActionStatement"
         );   

	boolean retBool = false;
	
    // The group reports its statements through hasMoreThanOneConditionStatement, so action
    // statements are counted the same way as condition statements.
    ActionStatementGroup statementGroup = getActionStatementGroup();
	if (statementGroup!= null) {
      retBool = statementGroup.hasMoreThanOneConditionStatement();


	};
	
    if (log.isEntryExitEnabled()) {
	   log.exiting 
	      (	SelectActionParams.class.getName(),
	        "hasMoreThanOneActionStatement",
	        new Boolean (retBool)
	       );   
    }
	
    return retBool;
};



public void initializeFromDOM(Element elem) 
{
  if (log.isEntryExitEnabled()) {
      log.entering(SelectActionParams.class.getName(), "initializeFromDOM");
  }

  // The superclass reads its own part of the element first; the two groups below are then read
  // from named children.
  super.initializeFromDOM(elem);

  Element childElem = getDOMChildElement(elem, "actionStatements");
  if (childElem != null) {
    // A missing child resets the field to null, so re-initializing from another element drops
    // groups left over from earlier data.
    actionStatementGroup = new ActionStatementGroup();
    actionStatementGroup.initializeFromDOM(childElem);
  }
  else {
    actionStatementGroup = null;
  }

  childElem = getDOMChildElement(elem, "collectionParams");
  if (childElem != null) {
    // The group is fully initialized before it is assigned, so the field never points at a
    // half-read group.
    CollectionParamsGroup aGroup = new CollectionParamsGroup();
    aGroup.initializeFromDOM(childElem);
    this.collectionParamsGroup = aGroup;
  }
  else {
    collectionParamsGroup = null;
  }
}

/*****************************************************************************
* Convenience method, tells caller whether or not this object is valid.
*****************************************************************************/
public boolean isValid() {
	if (log.isEntryExitEnabled())
      log.entering 
         (	SelectActionParams.class.getName(),
	        "isValid"
         );   

	boolean retBool = false;
	// The resource collection comes from the inherited parameters and must be non-blank; for
	// example, "  " trims to length 0 and the result is false without the statements being
	// checked.
	String cName = this.getResourceCollection();
       
    if ( cName != null && cName.trim().length() > 0 ) {
      ActionStatementGroup statementGroup = getActionStatementGroup(); 
      if (statementGroup != null) {
	    // Collection parameters play no part in validity; only the action statements are checked.
	    retBool = statementGroup.isValid();
      }
    }

     
	
	if (log.isEntryExitEnabled()) {
	   log.exiting 
	      (	SelectActionParams.class.getName(),
	        "isValid",
	        new Boolean (retBool)
	       );   
    }
	return retBool;
}

public String getDefaultTagName() {
  return "selectActionParams";
}

public String getActionType() {
  return "select";
}

}
