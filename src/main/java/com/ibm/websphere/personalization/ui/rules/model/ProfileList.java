/*
 * Holds an ordered list of Profile entries plus a combining operation, stored as a "profiles"
 * element. That element has an optional "operation" attribute and one "profile" child per entry.
 * initializeFromDOM rebuilds the vector from those children and lets each Profile read its own
 * element. generateContentsToDOM reverses this through generateToDOMParent. The getters fill null
 * fields lazily, with "or" for the operation and an empty vector for the profiles, so merely
 * calling them can change what hasData reports.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Selected profiles.
 *
 */

public class ProfileList extends RuleArtifact 
{
	private static final String COPYRIGHT =
			"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor. 2001, 2004 " +
			"- All Rights reserved. US Government Users Restricted Rights "+
			"- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final Logger log = LogFactory.getLog(ProfileList.class);
	private static final String copyright =
			"Licensed Materials - Property of Example Vendor\n\n" +
			"5724-B88\n\n" +
			"© Copyright Example Vendor.  2001, 2002";

	protected Vector<Profile> profiles;
	/**
	 * Null until set or first read; getProfileOperation stores the default in place of null.
	 */
	protected String operation;


	@Override
	public String getDefaultTagName() {
		return "profiles";
	}

	@Override
	public boolean hasData() {
		if (log.isEntryExitEnabled()) log.entering(ProfileList.class.getName(),"hasData");
		// A non-null operation alone is enough, even with zero profiles. Because
		// getProfileOperation stores "or" when the operation is null, hasData returns true after
		// any call to it, including generateContentsToDOM.
		boolean rc = (operation!=null) || (profiles!=null && !profiles.isEmpty());
		if (log.isEntryExitEnabled()) log.exiting(ProfileList.class.getName(),"hasData", new Boolean(rc) );
		return rc;
	}
	
	@Override
	public void initializeFromDOM(Element domElement) {
		if (log.isEntryExitEnabled()) log.entering(ProfileList.class.getName(),"initializeFromDOM");
		// A missing attribute gives "", which is non-null, so after any read hasData is true and
		// generateContentsToDOM leaves the attribute out again.
		setProfileOperation(domElement.getAttribute("operation"));
		// Any earlier profiles are discarded rather than merged.
		profiles = new Vector<Profile>();
		Vector<Element> domProfiles = getDOMChildElements(domElement,"profile");
		Enumeration<Element> enumProfiles = domProfiles.elements();
		while (enumProfiles.hasMoreElements()) {
			Element childElement = enumProfiles.nextElement();
			Profile profile = new Profile();
			// The profile is added before it is initialized; it is the same object, so the
			// resulting list is unaffected.
			profiles.addElement(profile);
			profile.initializeFromDOM(childElement);
		}
	}

	@Override
	public void generateContentsToDOM(org.w3c.dom.Element domElement) {
		if (log.isEntryExitEnabled()) log.entering(ProfileList.class.getName(),"generateContentsToDOM");
		String fOperation = getProfileOperation();
		if ((fOperation!=null) && (fOperation.length()>0)) {
			domElement.setAttribute("operation", fOperation);
		}
		// Iterates the field directly rather than getProfiles, so a null list writes no children
		// and is not replaced.
		Vector<Profile> fProfiles = profiles;
		if (fProfiles!=null) {
			for (int i=0;i<fProfiles.size();i++) {
				fProfiles.elementAt(i).generateToDOMParent(domElement);
			}
		}
	}

	/**
	 * Construct and return a vector of the profile names 
	 * represented in this profileList. The same
     * profile name can be listed more than once.
	 */
	public Vector<String> getProfileNames() {
		if (log.isEntryExitEnabled()) log.entering(ProfileList.class.getName(),"getProfileNames");
		Vector<String> rc = new Vector<String>();
		// getProfiles guarantees a vector, so an empty or unset list returns an empty result.
		// Unnamed profiles contribute null or "" entries.
		Enumeration<Profile> enumProfiles = getProfiles().elements();
		while (enumProfiles.hasMoreElements()) {
			Profile profile = enumProfiles.nextElement();
			rc.addElement(profile.getProfileName());
		}
		if (log.isEntryExitEnabled()) log.exiting(ProfileList.class.getName(),"getProfileNames", rc);
		return rc;
	}
	
	public String getProfileOperation() {
		String aProfileOperation = operation;
		if (aProfileOperation==null) {
			aProfileOperation = getDefaultOperation();
			// Storing the default means later reads, and hasData, see "or" from now on.
			setProfileOperation(aProfileOperation);
		}
		return aProfileOperation;
	}

	/**
	** Always return a valid profiles list.
	*/
	public Vector<Profile> getProfiles() {
		if (profiles==null) {
			profiles = new Vector<Profile>();
		}
		return profiles;
	}

	public String getDefaultOperation() {
		return "or";
	}

	@Override
	public boolean isValid() {
		if (log.isEntryExitEnabled()) log.entering(ProfileList.class.getName(),"isValid");
		boolean rc = hasData();
		if (log.isEntryExitEnabled()) log.exiting(ProfileList.class.getName(),"isValid", new Boolean(rc) );
		return rc;
	}

	public boolean isEmpty() {
		// Looks only at the profiles. A list with an operation but no profiles is empty here, yet
		// hasData reports true.
		return getProfiles().isEmpty();
	}

	/**
	* Set my profiles collection from the profile names in a vector.
	*/
	public void setProfileNames(java.util.Vector<String> profileNames) {
		// Always builds a fresh vector, one new Profile per name in order. For example, ["a","a"]
		// gives two separate profiles both named "a", and null input gives an empty list rather
		// than null.
		Vector<Profile> newProfiles = new Vector<Profile>();
		if (profileNames!=null) {
			Enumeration<String> enumNames = profileNames.elements();
			while (enumNames.hasMoreElements()) {
				Profile aProfile = new Profile();
				aProfile.setProfileName(enumNames.nextElement());
				newProfiles.addElement(aProfile);
			}
		}
		setProfiles(newProfiles);
	}

	public void setProfileOperation(String newProfileOperation){
		this.operation = newProfileOperation;
	}

	public void setProfiles(Vector<Profile> newProfiles){
		// Stores the given vector itself; passing null is allowed, and getProfiles later replaces
		// it with an empty vector.
		this.profiles = newProfiles;
	}

}
