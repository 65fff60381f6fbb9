/*
 * Holds one profile string for an "otherwiseProfilerParamsStatement" element and keeps it in the
 * element's "profile" attribute. initializeFromDOM copies the attribute in through setProfile.
 * generateContentsToDOM writes it back only when it is non-empty. hasData and isValid both return
 * true only for a non-null, non-empty profile.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;

public class OtherwiseProfilerParamsStatement extends RuleArtifact 
{
	private static final String COPYRIGHT =
	"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor. 2001, 2004 " +
	"- All Rights reserved. US Government Users Restricted Rights "+
	"- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final Logger log =LogFactory.getLog(OtherwiseProfilerParamsStatement.class);
	
	private static final String copyright = "Licensed Materials - Property of Example Vendor\n\n" +
	"5724-B88\n\n" +
	"© Copyright Example Vendor.  2001, 2002";

protected String profile;

public String getDefaultTagName() {
	return "otherwiseProfilerParamsStatement";
}
public boolean hasData() 
{
	if (log.isEntryExitEnabled()) log.entering(OtherwiseProfilerParamsStatement.class.getName(),"hasData");
	boolean rc = (profile!=null && profile.length()>0);
	if (log.isEntryExitEnabled()) log.exiting(OtherwiseProfilerParamsStatement.class.getName(),"hasData");
	return rc;
}
public void generateContentsToDOM(Element domElement) {
	
	if (log.isEntryExitEnabled()) log.entering(OtherwiseProfilerParamsStatement.class.getName(),"generateContentsToDOM");
	String s = getProfile();
	if ((s!=null) && (s.length()>0)) {
		domElement.setAttribute("profile", s);
	}
}
public java.lang.String getProfile() {
	return profile;
}
public void initializeFromDOM(org.w3c.dom.Element domElement) {
	if (log.isEntryExitEnabled()) log.entering(OtherwiseProfilerParamsStatement.class.getName(),"initializeFromDOM");
	// Under the DOM contract a missing attribute comes back as the empty string, not null, so
	// profile becomes "" and hasData and isValid then return false.
	setProfile(domElement.getAttribute("profile"));
}
/**
 * Returns false only when newName equals the current profile. A null newName throws
 * NullPointerException, and while profile is null every non-null name counts as unique.
 */
public boolean isProfileNameUnique(java.lang.String newName) {
	if (newName.equals(getProfile())) {
		return false;
	} else {
		return true;
	}
}
public void setProfile(java.lang.String s) {
	profile = s;
}
public boolean isValid() {
	if (log.isEntryExitEnabled()) log.entering(OtherwiseProfilerParamsStatement.class.getName(),"isValid");
	boolean rc = (profile!=null && profile.length()>0);
	if (log.isEntryExitEnabled()) log.exiting(OtherwiseProfilerParamsStatement.class.getName(),"isValid", new Boolean(rc));
	return rc;
}
}
