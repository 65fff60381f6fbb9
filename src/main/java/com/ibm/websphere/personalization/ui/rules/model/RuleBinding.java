package com.ibm.websphere.personalization.ui.rules.model;

import org.w3c.dom.Element;

/**
 * A rule binding: the profile list it applies to, plus whatever AbstractRuleBinding holds.
 */
public class RuleBinding extends AbstractRuleBinding {

	protected ProfileList profileList;

	private static final com.ibm.websphere.personalization.log.Logger log = com.ibm.websphere.personalization.log.LogFactory.getLog(RuleBinding.class);

	/**
	 * RuleBinding constructor.
	 */
	public RuleBinding() { 
		super();
	}
	
	/**
	 * Tells whether the profile list has data.
	 */
	public boolean hasData() {
		if (log.isEntryExitEnabled()) {log.entering(RuleBinding.class.getName(), "hasData");}
		// The field is read directly, so a missing list (as initializeFromDOM leaves when there is
		// no profiles element) means no data and is not created here.
		boolean hasData = false;
		// Check the profile list
		if ( profileList != null && profileList.hasData() ) {
			hasData = true;
		}
		
		if (log.isEntryExitEnabled()) {log.exiting(RuleBinding.class.getName(), "hasData", new Boolean(hasData));}
		return hasData; 
	}
	
	/**
	 * Generates contents of this object to the passed DOM parent.
	 * @param domParent
	 */
	public void generateContentsToDOM(Element domParent) {
		if (log.isEntryExitEnabled()) {log.entering(RuleBinding.class.getName(), 
				"generateContentsToDOM");}  
				
		// generate the profile list to the DOM child
		if ( profileList != null ) {
			// Profiles are written before the parent's contents, so the profiles element comes
			// first under domParent.
			profileList.generateToDOMParent(domParent);
		}
		super.generateContentsToDOM(domParent);
	}
	
	/**
	 * Gets the profileList
	 * @return the ProfileList
	 */
	public ProfileList getProfileList() {
		// Created on first use, so the delegating getters and setters below never see null.
		if ( profileList == null ) {
			profileList = new ProfileList();
		}
		return profileList;
	}
	
	/**
	 * Gets the profileOperation
	 * @return java.lang.String, the value of profileOperation
	 */
	public String getProfileOperation() {
		return getProfileList().getProfileOperation();
	}
	
	/**
	 * Gets the profiles
	 * @return the java.util.Vector
	 */
	public java.util.Vector getProfiles() {
		return getProfileList().getProfiles();
	}
	
	/**
	 * Initializes this object from the passed DOM parent.
	 * @param domParent
	 */
	public void initializeFromDOM(Element domParent) {
		if (log.isEntryExitEnabled()) {log.entering(RuleBinding.class.getName(), 
				"initializeFromDOM");}  
		super.initializeFromDOM( domParent );
		
		// Without a profiles child, any earlier list is dropped rather than kept.
		Element childDOM = getDOMChildElement(domParent, "profiles");
		if (childDOM != null) {
			profileList = new ProfileList();
			profileList.initializeFromDOM(childDOM);
		} else {
			profileList = null;
		}
		
	}
	
	/**
	 * Gets the isEmpty
	 * @return boolean
	 */
	public boolean isEmpty() {
		if (log.isEntryExitEnabled()) {log.entering(RuleBinding.class.getName(), "isEmpty");}
		boolean isEmpty = super.isEmpty();  
		// Empty only when both the parent part and the profile list are empty. Reaching the
		// profile list creates it if it is missing.
		isEmpty = isEmpty && getProfileList().isEmpty();
		if (log.isEntryExitEnabled()) {log.exiting(RuleBinding.class.getName(), 
				"isEmpty", new Boolean(isEmpty));}
		return isEmpty;
	}
	
	/**
	 * Gets the isValid
	 * @return boolean
	 */
	public boolean isValid() {
		if (log.isEntryExitEnabled()) {log.entering(RuleBinding.class.getName(), "isValid");}
		boolean isValid = false;
		if ( this.isEmpty() ) { 
			isValid = false;
		} else {
			// A non-empty binding with no profiles is invalid, whatever the parent part holds.
			isValid = !getProfileList().isEmpty() && super.isValid(); 
		}
		if (log.isEntryExitEnabled()) {log.exiting(RuleBinding.class.getName(), 
				"isValid", new Boolean(isValid));}
		return isValid;
	}
	
	/**
	 * Sets the profiles
	 * @param profiles java.util.Vector
	 */
	public void setProfiles(java.util.Vector profiles) {
		getProfileList().setProfiles(profiles);
	}
	
    /**
     * Uses the given tag instead of the default binding tag.
     */
    public RuleBinding(String tag) {
    super();
    this.setTagName(tag);
    }

	/**
	 * Returns the default tag name.
	 */
	public String getDefaultTagName() {
		return "binding";
	}
	
	/**
	 * Returns a string representation of the object.
	 * @return java.lang.String
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[enclosing_type@");
		sb.append(System.identityHashCode(this));
		sb.append(" profileList=");
		sb.append(profileList);
		sb.append(" super=");
		sb.append(super.toString());
		sb.append("]");
		return sb.toString();
	}
}
