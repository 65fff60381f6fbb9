package com.ibm.websphere.personalization.ui.rules.model;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * A reference to another rule by its action path, kept in the name attribute.
 */
public class RuleRef extends RuleArtifact {

	protected String actionPath ;

	private static final com.ibm.websphere.personalization.log.Logger log = com.ibm.websphere.personalization.log.LogFactory.getLog(RuleRef.class);

public RuleRef() { 
	super();
}

/**
 * @see com.ibm.websphere.personalization.ui.rules.model.RuleArtifact#hasData()
 */
public boolean hasData() {
	if (log.isEntryExitEnabled()) {
		log.entering(RuleRef.class.getName(), "hasData");}
	boolean hasData = false;
	// Same test as isValid: an action path that is neither null nor empty.
	if (actionPath != null && actionPath.length() > 0) {
		hasData = true;
	}
	if (log.isEntryExitEnabled()) {
		log.exiting(RuleRef.class.getName(), "hasData", new Boolean(hasData));}
	return hasData; 
}

/**
 * Generates contents of this object to the passed DOM parent.
 * @param domParent
 */
public void generateContentsToDOM(Element domParent) {
	if (log.isEntryExitEnabled()) {log.entering(RuleRef.class.getName(), 
			"generateContentsToDOM");}  
			
	// set the action path as the name
	String actionPath = getActionPath();
	// An empty path writes no name attribute. Reading that back gives the empty string, not null,
	// so hasData stays false.
	if (actionPath != null && actionPath.length() > 0) {
		domParent.setAttribute("name", actionPath);
	}
}

/**
 * Initializes this object from the passed DOM parent.
 * @param domParent
 */
public void initializeFromDOM(Element domParent) {
	if (log.isEntryExitEnabled()) {log.entering(
			RuleRef.class.getName(), "initializeFromDOM");}  
			
	// read the action path from the name
	setActionPath(domParent.getAttribute("name"));
}


/**
 * Tells whether the referenced rule is typed.
 * @return boolean
 */
public boolean isTypedAction(Hashtable rulesHashtable) {
	boolean isTypedAction = false;
	
	// Unknown paths give false. Table values must be Rule objects, and a null action path makes
	// Hashtable.get throw NullPointerException.
	Rule rule = (Rule)rulesHashtable.get(getActionPath());
	if ( rule != null) {
		isTypedAction = rule.isTyped();
	}
	
	return isTypedAction; 
}


/**
 * Returns the default tag name.
 */
public String getDefaultTagName() {
	return "ruleRef";
}

/**
 * Gets the action path.
 * @return java.lang.String
 */
public java.lang.String getActionPath() {
	return actionPath;
}

/**
 * Sets the action path.
 * @param newActionPath java.lang.String
 */
public void setActionPath(java.lang.String newActionPath) {
	actionPath = newActionPath;
}

/**
 * @see com.ibm.websphere.personalization.ui.rules.model.RuleArtifact#isValid()
 */
public boolean isValid() {
	if (log.isEntryExitEnabled()) {log.entering(RuleRef.class.getName(), "isValid");}
	boolean isValid = false;
	
	if ( actionPath != null && ! "".equals( actionPath ) ) {
		isValid = true;
	}
	
	if (log.isEntryExitEnabled()) {log.exiting(RuleRef.class.getName(), 
			"isValid", new Boolean(isValid));}
	return isValid;   
}

}
