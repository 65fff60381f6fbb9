/*
 * Holds a profile name carried as the text content of a "profileName" element, whereas Profile
 * keeps its name in an attribute. initializeFromDOM reads the text through getDOMText.
 * generateContentsToDOM adds it back as text only when it is non-empty. isValid delegates to
 * hasData, which requires a non-null, non-empty name.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;

/**
 * Selected profile name.
 *
 */

public class ProfileName extends RuleArtifact 
{
	private static final String COPYRIGHT =
			"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor. 2001, 2004 " +
			"- All Rights reserved. US Government Users Restricted Rights "+
			"- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final Logger log = LogFactory.getLog(ProfileName.class);
	private static final String copyright =
			"Licensed Materials - Property of Example Vendor\n\n" +
			"5724-B88\n\n" +
			"© Copyright Example Vendor.  2001, 2002";

	protected String profileName;

	@Override
	public String getDefaultTagName() {
		return "profileName";
	}
	
	@Override
	public void initializeFromDOM(Element domElement) {
		if (log.isEntryExitEnabled()) log.entering(ProfileName.class.getName(),"initializeFromDOM");
		profileName = getDOMText(domElement);
	}

	@Override
	public void generateContentsToDOM(Element domElement) {
		if (log.isEntryExitEnabled()) log.entering(ProfileName.class.getName(),"generateContentsToDOM");
		String fValue = profileName;
		if ((fValue != null && (fValue.length()>0))) {
			// Nothing is written for a null or empty name, so the element is left without text.
			addDOMText(domElement,fValue);
		}
	}

	public String getProfileName() {
		return this.profileName;	
	}

	public void setProfileName(String aValue) {
		this.profileName = aValue;
	}
	
	public boolean hasData() {
		if (log.isEntryExitEnabled()) log.entering(ProfileName.class.getName(),"hasData");
		// Comparing with "" is the same test as the length checks in the sibling classes.
		boolean rc = (profileName!=null && !profileName.equals(""));
		if (log.isEntryExitEnabled()) log.exiting(ProfileName.class.getName(),"hasData",new Boolean(rc));
		return rc;
	}
	
	public boolean isValid() {
		if (log.isEntryExitEnabled()) log.entering(ProfileName.class.getName(),"isValid");
		boolean rc = hasData();
		if (log.isEntryExitEnabled()) log.exiting(ProfileName.class.getName(),"isValid",new Boolean(rc));
		return rc;
	}
	
}
