/*
 * Extends the otherwise-branch statement of a profiler rule with an optional nested group of
 * profiler statements under a profilerStatements child. Reading and writing first let the
 * superclass handle its own part, then handle the group. Validity requires both the superclass
 * part and the group to be valid, while hasData is true if either holds data.
 * getProfilerStatementGroup creates an empty group on demand, so calling isValid or hasData on a
 * statement read without a group leaves a non-null group that generateContentsToDOM will then pass
 * to generateToDOMParent.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;

public class ProfilerParamsStatement extends OtherwiseProfilerParamsStatement {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final Logger log = LogFactory.getLog(ProfilerParamsStatement.class);
	private static final String copyright =
		"Licensed Materials - Property of Example Corp" + "\n\n" +
		"5724-B88" + "\n\n" +
		"© Copyright Example Corp.  2001, 2002";
			
	protected ProfilerStatementGroup profilerStatementGroup;

	public void generateContentsToDOM(Element parent) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerParamsStatement.class.getName(), "generateContentsToDOM");

        // The superclass contents are written before the group, so they come first within the
        // parent.
        super.generateContentsToDOM(parent);
		if (profilerStatementGroup != null) {
			profilerStatementGroup.generateToDOMParent(parent);
		}
	}

	public ProfilerStatementGroup getProfilerStatementGroup() {
		if (profilerStatementGroup == null) {
			profilerStatementGroup = new ProfilerStatementGroup();
		}
		return profilerStatementGroup;
	}

	public void initializeFromDOM(Element element) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerParamsStatement.class.getName(), "initializeFromDOM");
		super.initializeFromDOM(element);
		Element e = getDOMChildElement(element, "profilerStatements");
		if (e != null) {
			profilerStatementGroup = new ProfilerStatementGroup();
			profilerStatementGroup.initializeFromDOM(e);
		} else {
			// Clearing the field matters when an instance is read twice: a group from an earlier
			// element must not survive when the new element has none.
			profilerStatementGroup = null;
		}
	}

    public boolean isValid() {
        if (log.isEntryExitEnabled())
            log.entering(ProfilerParamsStatement.class.getName(), "isValid");
        // The group is checked only when the superclass part is valid, so a statement failing
        // there never creates an empty group here.
        boolean retval = super.isValid();
        if (retval) {
            retval = retval && getProfilerStatementGroup().isValid();
        }
        if (log.isEntryExitEnabled())
            log.exiting(ProfilerParamsStatement.class.getName(), "isValid", new Boolean(retval));
        return retval;
    }

    public boolean hasData() {
        if (log.isEntryExitEnabled())
            log.entering(ProfilerParamsStatement.class.getName(), "hasData");
        boolean retval = super.hasData();
        if (!retval) {
            retval = retval || getProfilerStatementGroup().hasData();
        }
        if (log.isEntryExitEnabled())
            log.exiting(ProfilerParamsStatement.class.getName(), "hasData", new Boolean(retval));
        return retval;
    }

    public String getDefaultTagName() {
        return "profilerParamsStatement";
    }

	public void setProfilerStatementGroup(ProfilerStatementGroup profilerStatementGroup) {
		this.profilerStatementGroup = profilerStatementGroup;
	}
}
