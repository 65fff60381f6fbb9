/*
 * Holds the text of a profilerName element: initializeFromDOM reads the element's text into
 * profilerName, and generateContentsToDOM writes it back as text under the parent only when it is
 * non-empty. hasData and isValid give the same answer. Both are true only for a non-null,
 * non-empty name, so a name read from an element with no text counts as missing.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;

public class ProfilerName extends RuleArtifact {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final Logger log = LogFactory.getLog(ProfilerName.class);
	private static final String copyright =
		"Licensed Materials - Property of Example Corp" + "\n\n" +
		"5724-B88" + "\n\n" +
		"© Copyright Example Corp.  2001, 2002";
		
	protected String profilerName;

	public String getDefaultTagName() {
		return "profilerName";
	}

	public void initializeFromDOM(Element element) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerName.class.getName(), "initializeFromDOM");
		profilerName = getDOMText(element);
	}

	public void generateContentsToDOM(Element parent) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerName.class.getName(), "generateContentsToDOM");
		// A null or empty name skips addDOMText entirely, leaving the parent's contents untouched.
		if (profilerName != null && profilerName.length() > 0) {
			addDOMText(parent, profilerName);
		}
	}

	public String getProfilerName() {
		return profilerName;
	}

	public void setProfilerName(String profilerName) {
		this.profilerName = profilerName;
	}

	public boolean hasData() {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerName.class.getName(), "hasData");
		boolean retval = profilerName != null && !profilerName.equals("");
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerName.class.getName(), "hasData", new Boolean(retval));
		return retval;
	}

	public boolean isValid() {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerName.class.getName(), "isValid");
		// Validity needs nothing beyond a name being present; the name is not checked against any
		// list of known profilers.
		boolean retval = hasData();
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerName.class.getName(), "isValid", new Boolean(retval));
		return retval;
	}
}
