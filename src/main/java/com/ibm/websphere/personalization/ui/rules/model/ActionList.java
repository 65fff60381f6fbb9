package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This contains a list of references to rule actions that get performed if all conditions of a rule
 * evaluate to true. This construct is also used to contain a list of actions that unconditionally
 * get performed when the rule is invoked.
 *  @see                Rule
 */
public class ActionList extends RuleArtifact {
 private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software, 5724-E76 and 5724-E77, " +
 	"(C) Copyright Acme Software 2001, 2004 - All Rights reserved. " +
 	"US Government Users Restricted Rights - Use, duplication or disclosure " +
 	"restricted by GSA ADP Schedule Contract with Acme Software.";
  
  /**
   * The list of action references.
   */
  protected Vector actionRefs;

  private static final Logger log = LogFactory.getLog(ActionList.class);
  private static final String copyright=
      "Licensed Materials - Property of Acme Software"
    + "\n\n5724-B88"
    + "\n\n© Copyright Acme Software  2001, 2002";

  /**
   * Default constructor
   * @see #ActionList(String) 
   */
  public ActionList () {}

  /**
   * Create a <code>ActionList</code> that has the specified tag name.
   * @see #ActionList() 
   * @param tagName  the tag name
   */
  public ActionList(String tagName) {
    // Delegates to the default constructor, then replaces the default tag name with the given one.
    super();
    setTagName(tagName);
  }

    /**
   * Return whether the list of referenced actions contains any entries.
   * @return  <code>true</code> if there are
   *          action references in the list
   */
  public boolean hasData() {
  	// A list that is null, for example after reset(), and an empty list both count as having no
  	// data.
  	return ( (actionRefs != null) && !actionRefs.isEmpty() );
  }

  /**
   * @see                RuleArtifact#generateContentsToDOM(Element) 
   */
  public void generateContentsToDOM (Element parent) {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionList.class.getName(), "generateContentsToDOM");
    }
    // A null list writes nothing. Otherwise each reference writes itself under parent, in list
    // order.
    Vector _actionRefs = actionRefs;
    if (_actionRefs!=null) {
      for(int ii=0; ii<_actionRefs.size(); ii++) {
        RuleRef a = (RuleRef)_actionRefs.elementAt(ii);
        a.generateToDOMParent(parent);
      }
    }
  }

  /**
   * Return the list of action references.
   * @return  <code>Vector</code>  the list of action references
   * @see     #setActionRefs
   */
  public Vector getActionRefs () {
    // Created lazily, so this getter never returns null, even after reset(). Callers may add to
    // the returned Vector directly.
    if (this.actionRefs == null) {
      this.actionRefs = new Vector();
    }
    return  this.actionRefs;
  }

  /**
   * Return whether the list of referenced actions includes actions that
   * are not in the specified list, and that have action parameters as 
   * defined in the hashtable.
   * @param  exclusionList  the list of action names that should not be included
   * @param  actionTypesHash contains a mapping of action names to action parameters
   * @return <code>true</code>  the list includes such an action
   */
  public boolean hasOtherTypedActions (Vector exclusionList, Hashtable actionTypesHash) {
    // Stops at the first non-excluded reference that is typed. Excluded paths are skipped without
    // being checked. exclusionList must not be null.
    if (log.isEntryExitEnabled()) {
      log.entering (ActionList.class.getName(), "hasOtherTypedActions");
    }
    boolean hasAction = false;
    Vector actions = getActionRefs();
    for(int ii=0; ii<actions.size() && (hasAction==false); ii++) {
      RuleRef actionRef = (RuleRef)actions.elementAt(ii);
      if (exclusionList.contains(actionRef.getActionPath()) == false) {
        hasAction = actionRef.isTypedAction(actionTypesHash);
      }
    }
    if (log.isEntryExitEnabled()) {
      log.exiting (ActionList.class.getName(), "hasOtherTypedActions", new Boolean(hasAction));
    }
    return hasAction;
  }

  /**
   * Return whether the list of referenced actions includes actions that
   * have action parameters as defined in the hashtable.
   * @param  actionTypesHash contains a mapping of action names to action parameters
   * @return <code>true</code>  the list includes an action of the specified type
   */
  public boolean hasTypedActions (Hashtable actionTypesHash) {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionList.class.getName(), "hasTypedActions");
    }
    boolean hasAction = false;
    Vector actions = getActionRefs();
    // Does not stop at the first match. Every reference's isTypedAction is evaluated and the
    // result is true if any one matched.
    for(int ii=0; ii<actions.size(); ii++) {
      RuleRef actionRef = (RuleRef)actions.elementAt(ii);
      if (actionRef.isTypedAction(actionTypesHash)) {
        hasAction = true;
      }
    }
    if (log.isEntryExitEnabled()) {
      log.exiting (ActionList.class.getName(), "hasTypedActions", new Boolean(hasAction));
    }
    return hasAction;
  }

  /**
   * @see                RuleArtifact#initializeFromDOM(Element) 
   */
  public void initializeFromDOM(Element e) {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionList.class.getName(), "initializeFromDOM");
    }
    // Replaces any existing list. All actionRef children are loaded before all ruleRef children,
    // whatever their order in the document. Writing the list back out therefore groups them by
    // kind.
    this.actionRefs = new Vector();
    Vector vActions = this.getDOMChildElements(e, "actionRef");
    for(Enumeration enumeration=vActions.elements(); enumeration.hasMoreElements();) {
      Element action = (Element)enumeration.nextElement();
      // Each reference is added before it is initialized. A failure while loading leaves a partly
      // built entry in the list.
      ActionRef ar = new ActionRef();
      this.actionRefs.addElement(ar);
      ar.initializeFromDOM(action);
    }
    Vector vRefs = this.getDOMChildElements(e, "ruleRef");
    for(Enumeration enumeration=vRefs.elements(); enumeration.hasMoreElements();) {
      Element ref = (Element)enumeration.nextElement();
      RuleRef rr = new RuleRef();
      this.actionRefs.addElement(rr);
      rr.initializeFromDOM(ref);
    }
  }

  /**
   * Return whether the action list is empty, that is, there are no
   * action references in it.
   * @return <code>true</code>  there are no action references
   */
  public boolean isEmpty() {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionList.class.getName(), "isEmpty");
    }
    // Because getActionRefs() creates the list on demand, this amounts to a size check.
    boolean _isEmpty = (getActionRefs()==null || getActionRefs().size() < 1);
    if (log.isEntryExitEnabled()) {
      log.exiting (ActionList.class.getName(), "isEmpty", new Boolean(_isEmpty));
    }
    return _isEmpty;
  }

  /**
   * Remove all actions whose parameters are specified as so in the hashtable.
   * @param actionRefTypesHash  list of actions and their parameters
   */
  public void removeAllTypedActions(Hashtable actionRefTypesHash) {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionList.class.getName(), "removeAllTypedActions");
    }
    Vector actions = getActionRefs();
    // Walks backwards so that removing an element does not shift the indices still to be visited.
    for(int ii=actions.size()-1; ii>=0; ii--) {
      RuleRef actionRef;
      if (actions.elementAt(ii) instanceof ActionRef) {
        actionRef = (ActionRef)actions.elementAt(ii);
      } else {
        actionRef = (RuleRef)actions.elementAt(ii);
      }
      if (actionRef.isTypedAction(actionRefTypesHash)) {
        actions.removeElement(actionRef);
      }
    }
  }

  /**
   * Reset the list of action references, setting the
   * list to null.
   * @see  #setActionRefs
   */
  public void reset () {
    // After this, hasData() is false and the next getActionRefs() returns a new empty Vector.
    this.actionRefs = null;
  }

  /**
   * Set the list of action references.
   * @param  _actionRefs   the list of action references
   * @see #getActionRefs
   */
  public void setActionRefs (Vector _actionRefs) {
    // Stores the caller's Vector as the live list, so later changes by either side are shared.
    this.actionRefs = _actionRefs;
  }
  
  public String[] getReferencedActionNames() {
  	if (log.isEntryExitEnabled()) {
          log.entering (ActionList.class.getName(), "getReferencedActionNames");
        }
  	
  	// A set, so a name referenced several times is returned once. Null and empty paths are left
  	// out, and the array order is unspecified.
  	HashSet returnValue = new HashSet();
  	
  	Enumeration en = getActionRefs().elements();
  	while (en.hasMoreElements()) {
  		RuleRef ruleRef = (RuleRef)en.nextElement();
  		String actionName = ruleRef.getActionPath();
  		if (actionName != null &&  actionName.length() > 0) {
  			returnValue.add(actionName);
  		}
  		
  		
  	}
  	
  	 if (log.isEntryExitEnabled()) {
         log.exiting (ActionList.class.getName(), "getReferencedActionNames", returnValue);
       }
  	return (String[])returnValue.toArray(new String[0]);
  	
  }
  

  public void deleteReference(String targetName) {  
  	if (log.isEntryExitEnabled()) {
      log.entering (ActionList.class.getName(), "deleteReference");
    }
  	
  	// Builds a new Vector instead of editing in place. A Vector obtained earlier from
  	// getActionRefs() keeps the old entries.
  	Vector tempVec = new Vector(); // vector of new refs
  
  	Enumeration en = getActionRefs().elements();
  	while (en.hasMoreElements()) {
  		RuleRef ruleRef = (RuleRef)en.nextElement();
  		String actionName = ruleRef.getActionPath();
  		
  		// Only references that match targetName are dropped; a null action path is kept.
  		if (actionName == null || !actionName.equals(targetName)) {	
  			tempVec.addElement(ruleRef);	
  		}
  		
  	}
  	
  	setActionRefs(tempVec);
  	
  	
  }
  

  public void renameReference(String targetName, String newName) {
  	
  	if (log.isEntryExitEnabled()) {
      log.entering (ActionList.class.getName(), "renameReference");
    }
  
  	// Renames every matching reference in place. A null targetName matches nothing.
  	Enumeration en = getActionRefs().elements();
  	while (en.hasMoreElements()) {
  		RuleRef ruleRef = (RuleRef)en.nextElement();
  		String actionName = ruleRef.getActionPath();
  		if (actionName != null && actionName.equals(targetName)) {
  			ruleRef.setActionPath(newName);
  		}
  		
  	}
  	
  	
  	if (log.isEntryExitEnabled()) {
        log.exiting (ActionList.class.getName(), "renameReference :" + " renamed " + targetName + " to " + newName);
      }
  }
  
  /**
   * @see                RuleArtifact#getDefaultTagName() 
   */
  public String getDefaultTagName () {
    // The tag used when the list is built without a tag name.
    return  "alwaysActions";
  }

  /**
   * @see                RuleArtifact#isValid() 
   */
  public boolean isValid() {
    
    if (log.isEntryExitEnabled()) {
      log.entering (ActionList.class.getName(), "isValid");
    }

    // check each action reference
    boolean isOK = false;
    // An empty list is never valid.
    if (!isEmpty()) {
      isOK = true;
      for (int i=0; i<actionRefs.size(); i++) {
        // The non-short-circuit & calls isValid() on every reference, even after one has failed.
        isOK = isOK & ((RuleRef)actionRefs.elementAt(i)).isValid();
      }
    }
    
    if (log.isEntryExitEnabled()) {
      log.exiting (ActionList.class.getName(), "isValid", new Boolean(isOK));
    }

    return isOK;

  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
      StringBuffer b = new StringBuffer();
      b.append("[ActionList@");
      b.append(System.identityHashCode(this));
      b.append(" actionRefs=");
      b.append(actionRefs);
      b.append("]");
      return b.toString();
  }
}
