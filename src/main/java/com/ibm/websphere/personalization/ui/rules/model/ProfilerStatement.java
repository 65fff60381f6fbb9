/*
 * Models one profiler condition as a profiler name, an operation and a list of ProfileName values,
 * and reports itself to the condition-group code as a single statement that is not a group.
 * initializeFromDOM rebuilds all three parts from the element's child elements.
 * generateContentsToDOM writes them back only when isValid holds, so an incomplete statement is
 * dropped from the output. hasData is true when any part is present, isValid only when all three
 * are.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProfilerStatement extends RuleArtifact implements IConditionStatement {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final Logger log = LogFactory.getLog(ProfilerStatement.class);
	private static final String copyright =
		"Licensed Materials - Property of Example Corp" + "\n\n" +
		"5724-B88" + "\n\n" +
		"© Copyright Example Corp.  2001, 2002";
		
	protected ProfilerName profilerName;
	protected ProfilerOperation profilerOperation;
	/**
	 * Elements are ProfileName objects, which generateContentsToDOM casts; the list may be empty,
	 * but it must be non-empty for the statement to be valid.
	 */
	protected Vector profileNames;

	public String getDefaultTagName() {
		return "profilerStatement";
	}

	public String getContentName() {
		return null;
	}

	public boolean hasMoreThanOneConditionStatement() {
		return false;
	}

	public boolean isConditionGroup() {
		return false;
	}

	public void generateContentsToDOM(Element parent) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerStatement.class.getName(), "generateContentsToDOM");
		// The validity check also ensures that the fields dereferenced below are non-null. For
		// example, a statement with a name and an operation but no profile names writes nothing at
		// all.
		if (isValid()) {
			profilerName.generateToDOMParent(parent);
			profilerOperation.generateToDOMParent(parent);
			for (int i = 0; i < profileNames.size(); i++) {
				((ProfileName)profileNames.get(i)).generateToDOMParent(parent);
			}
		}
	}

	public void initializeFromDOM(Element element) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerStatement.class.getName(), "initializeFromDOM");
		// Fresh objects replace any earlier state, so a child missing from the element leaves an
		// empty name or operation instead of a stale one.
		profilerName = new ProfilerName();
		profilerOperation = new ProfilerOperation();
		profileNames = new Vector();
		// Text and comment nodes between the elements, as in indented XML, are skipped.
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element))
				continue;
			Element child = (Element)node;
			// Children with other tag names are ignored. A repeated profilerName or
			// profilerOperation child overwrites the earlier value, while each profileName child
			// adds one entry.
			if (child.getTagName().equals("profilerName")) {
				profilerName.initializeFromDOM(child);
			} else if (child.getTagName().equals("profilerOperation")) {
				profilerOperation.initializeFromDOM(child);
			} else if (child.getTagName().equals("profileName")) {
				ProfileName pn = new ProfileName();
				pn.initializeFromDOM(child);
				profileNames.add(pn);
			}
		}
	}

	public Vector getProfileNames() {
		return profileNames;
	}

	public void setProfileName(Vector profileNames) {
		this.profileNames = profileNames;
	}

	public ProfilerName getProfilerName() {
		return profilerName;
	}

	public void setProfilerName(ProfilerName profilerName) {
		this.profilerName = profilerName;
	}

	public ProfilerOperation getProfilerOperation() {
		return profilerOperation;
	}

	public void setProfilerOperation(ProfilerOperation profilerOperation) {
		this.profilerOperation = profilerOperation;
	}

	public boolean hasData() {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerStatement.class.getName(), "hasData");
		boolean retval =
			(profilerName != null && profilerName.hasData())
				|| (profilerOperation != null && profilerOperation.hasData())
				|| (profileNames != null && !profileNames.isEmpty());
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerStatement.class.getName(), "hasData", new Boolean(retval));
		return retval;
	}

	/**
	 * Unlike hasData, every part must be present; the same test guards generateContentsToDOM.
	 */
	public boolean isValid() {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerStatement.class.getName(), "isValid");
		boolean retval =
			(profilerName != null && profilerName.hasData())
				&& (profilerOperation != null && profilerOperation.hasData())
				&& (profileNames != null && !profileNames.isEmpty());
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerStatement.class.getName(), "isValid", new Boolean(retval));
		return retval;
	}
}
