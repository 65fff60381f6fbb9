/*
 * Holds the parameters of a profiler rule: an ordered list of ProfilerParamsStatement entries
 * followed by an optional otherwise statement. initializeFromDOM rebuilds both from
 * profilerParamsStatement children and an otherwiseProfilerParamsStatement child.
 * generateContentsToDOM writes them back in that order, list first. Validity, profile-name
 * uniqueness and the profile list all walk the list through getProfilerParamsStatements and then
 * check the otherwise statement, so each of them may add a blank statement to an empty list as a
 * side effect.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;

public class ProfilerRuleParams extends AbstractRuleParams {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final Logger log = LogFactory.getLog(ProfilerRuleParams.class);
	private static final String copyright =
		"Licensed Materials - Property of Example Corp" + "\n\n" +
		"5724-B88" + "\n\n" +
		"© Copyright Example Corp.  2001, 2002";
	protected OtherwiseProfilerParamsStatement otherwiseProfilerParamsStatement;
	/**
	 * Elements are ProfilerParamsStatement objects; the casts in the iterating methods fail on any
	 * other type.
	 */
	protected Vector profilerParamsStatements;

	public boolean hasData() {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerRuleParams.class.getName(), "hasData");
		// Checks the otherwise statement first and scans the list only if it holds nothing; the
		// scan skips null entries and stops at the first statement with data.
		boolean retval = otherwiseProfilerParamsStatement != null
				&& otherwiseProfilerParamsStatement.hasData();
		if (!retval && profilerParamsStatements != null && !profilerParamsStatements.isEmpty()) {
			Iterator itr = profilerParamsStatements.iterator();
			while (itr.hasNext()) {
				ProfilerParamsStatement pps = (ProfilerParamsStatement) itr.next();
				if (pps != null && pps.hasData()) {
					retval = true;
					break;
				}
			}
		}
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerRuleParams.class.getName(), "hasData", new Boolean(retval));
		return retval;
	}

	public void generateContentsToDOM(Element parent) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerRuleParams.class.getName(), "generateContentsToDOM");

		// Reads the field directly instead of through the getter, so a null or empty list writes
		// nothing and no blank statement is added.
		Vector v = profilerParamsStatements;
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				ProfilerParamsStatement pps = (ProfilerParamsStatement) v.elementAt(i);
				pps.generateToDOMParent(parent);
			}
		}
		if (otherwiseProfilerParamsStatement != null) {
			otherwiseProfilerParamsStatement.generateToDOMParent(parent);
		}
	}

	public Vector getProfilerParamsStatements() {
		if (profilerParamsStatements == null) {
			profilerParamsStatements = new Vector();
		}
		// An empty list gets one blank statement, so the returned list is never empty. The blank
		// entry is stored in the field, and a later generateContentsToDOM writes it out.
		if (profilerParamsStatements.size() == 0) {
			profilerParamsStatements.addElement(new ProfilerParamsStatement());
		}
		return profilerParamsStatements;
	}

	public OtherwiseProfilerParamsStatement getOtherwiseProfilerParamsStatement() {
		return otherwiseProfilerParamsStatement;
	}

	public void initializeFromDOM(Element element) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerRuleParams.class.getName(), "initializeFromDOM");
		profilerParamsStatements = new Vector();
		Enumeration e = getDOMChildElements(element, "profilerParamsStatement").elements();
		while (e.hasMoreElements()) {
			Element statementElement = (Element)e.nextElement();
			ProfilerParamsStatement pps = new ProfilerParamsStatement();
			// Statements are kept in document order, the same order in which generateContentsToDOM
			// writes them back.
			profilerParamsStatements.addElement(pps);
			pps.initializeFromDOM(statementElement);
		}

		Element oppse = getDOMChildElement(element, "otherwiseProfilerParamsStatement");
		if (oppse != null) {
			otherwiseProfilerParamsStatement = new OtherwiseProfilerParamsStatement();
			otherwiseProfilerParamsStatement.initializeFromDOM(oppse);
		} else {
			otherwiseProfilerParamsStatement = null;
		}
	}

	/**
	 * Returns false as soon as any statement, or the otherwise statement, reports the name as not
	 * unique; the loop stops at that first failure.
	 */
	public boolean isProfileNameUnique(String uniqueName) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerRuleParams.class.getName(), "isProfileNameUnique", new Object[] {uniqueName});
		boolean retval = true;
		Enumeration e = getProfilerParamsStatements().elements();
		while (e.hasMoreElements() && retval) {
			ProfilerParamsStatement pps = (ProfilerParamsStatement)e.nextElement();
			retval = retval && pps.isProfileNameUnique(uniqueName);
		}
		OtherwiseProfilerParamsStatement opps = getOtherwiseProfilerParamsStatement();
		if (opps != null) {
			retval = retval && opps.isProfileNameUnique(uniqueName);
		}
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerRuleParams.class.getName(), "isProfileNameUnique", new Boolean(retval));
		return retval;
	}

	public boolean isValid() {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerRuleParams.class.getName(), "isValid");
		// Starts true, so a rule whose only statement is the blank one added by the getter is
		// valid exactly when that blank statement reports valid.
		boolean retval = true;
		Enumeration e = getProfilerParamsStatements().elements();
		while (retval && e.hasMoreElements()) {
			ProfilerParamsStatement pps = (ProfilerParamsStatement)e.nextElement();
			retval = retval && pps.isValid();
		}
		OtherwiseProfilerParamsStatement opps = getOtherwiseProfilerParamsStatement();
		if (opps != null) {
			retval = retval && opps.isValid();
		}
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerRuleParams.class.getName(), "isValid", new Boolean(retval));
		return retval;
	}

	public void setOtherwiseProfilerParamsStatement(OtherwiseProfilerParamsStatement otherwiseProfilerParamsStatement) {
		this.otherwiseProfilerParamsStatement = otherwiseProfilerParamsStatement;
	}

	public void setProfilerParamsStatements(Vector profilerParamsStatements) {
		this.profilerParamsStatements = profilerParamsStatements;
	}

	public String[] getProfiles() {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerRuleParams.class.getName(), "getProfiles");
		// A set drops duplicates. Two statements naming profile A plus an otherwise naming A yield
		// a one-element array, and HashSet fixes no order for the result.
		Set s = new HashSet();
		Enumeration e = getProfilerParamsStatements().elements();
		while (e.hasMoreElements()) {
			ProfilerParamsStatement pps = (ProfilerParamsStatement)e.nextElement();
			String profile = pps.getProfile();
			if (profile != null && profile.length() > 0)
				s.add(profile);
		}
		OtherwiseProfilerParamsStatement opps = getOtherwiseProfilerParamsStatement();
		if (opps != null) {
			String profile = opps.getProfile();
			if (profile != null && profile.length() > 0)
				s.add(profile);
		}
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerRuleParams.class.getName(), "getProfiles", s);
		return (String [])s.toArray(new String[0]);
	}

	public String getDefaultTagName() {
		return "profilerParams";
	}
}
