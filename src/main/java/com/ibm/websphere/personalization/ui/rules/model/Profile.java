/*
 * Models one selected profile as a "profile" element whose only content is its name attribute.
 * initializeFromDOM reads the attribute into profileName, and generateContentsToDOM writes it back
 * when it is non-empty. isValid just delegates to hasData, so a profile is valid exactly when its
 * name is non-null and non-empty.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;

/**
 * Selected profile.
 *
 */

public class Profile extends RuleArtifact 
{
	private static final String COPYRIGHT =
			"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor. 2001, 2004 " +
			"- All Rights reserved. US Government Users Restricted Rights "+
			"- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final Logger log = LogFactory.getLog(Profile.class);
	private static final String copyright =
			"Licensed Materials - Property of Example Vendor\n\n" +
			"5724-B88\n\n" +
			"© Copyright Example Vendor.  2001, 2002";

	/**
	 * Null until set or read from a DOM element; reading an element without a name attribute
	 * leaves it as "" instead.
	 */
	protected String profileName;

	@Override
	public String getDefaultTagName() {
		return "profile";
	}

	@Override
	public boolean hasData() {
		if (log.isEntryExitEnabled()) log.entering(Profile.class.getName(),"hasData");
		boolean rc = (profileName != null && profileName.length()>0);
		if (log.isEntryExitEnabled()) log.exiting(Profile.class.getName(),"hasData", new Boolean(rc) );
		return rc;
	}
	
	@Override
	public void initializeFromDOM(Element domElement) {
		if (log.isEntryExitEnabled()) log.entering(Profile.class.getName(),"initializeFromDOM");
		// A missing name attribute yields "" here, so a round trip of an unnamed profile writes no
		// name attribute at all.
		profileName = domElement.getAttribute("name");
	}

	/**
	 ** If the profile name was specified, set the name attribute.
	 */
	@Override
	public void generateContentsToDOM(org.w3c.dom.Element domElement) {
		if (log.isEntryExitEnabled()) log.entering(Profile.class.getName(),"generateContentsToDOM");
		String fProfileName = getProfileName();
		if ((fProfileName!=null) && (fProfileName.length()>0)) {
			domElement.setAttribute("name", fProfileName);
		}
	}

	public String getProfileName() { 
		return profileName;	
	}

	public void setProfileName(String string) {
		profileName = string;
	}
	
	@Override
	public boolean isValid() {
		if (log.isEntryExitEnabled()) log.entering(Profile.class.getName(), "isValid");
		// No check beyond a non-empty name, so any non-empty string, even whitespace, counts as
		// valid.
		boolean rc = hasData();
		if (log.isEntryExitEnabled()) log.exiting(Profile.class.getName(), "isValid", new Boolean(rc) );
		return rc;
	}
	
}
