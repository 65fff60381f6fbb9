/*
 * Models the operation of a profiler statement, stored as the operation attribute of the parent
 * element rather than as child content. initializeFromDOM and generateContentsToDOM read and write
 * that one attribute, and hasData and isValid both require a non-empty value.
 * getConditionOperationMap offers a table shared by all callers, from each of five accepted
 * operation values to an upper-case name.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Hashtable;

import org.w3c.dom.Element;

public class ProfilerOperation extends RuleArtifact {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final Logger log = LogFactory.getLog(ProfilerOperation.class);
	private static final String copyright =
		"Licensed Materials - Property of Example Corp" + "\n\n" +
		"5724-B88" + "\n\n" +
		"© Copyright Example Corp.  2001, 2002";
		
	protected String operation;
	/**
	 * Built on the first call to getConditionOperationMap and then shared by every caller; entries
	 * put into the returned table are seen by all later callers.
	 */
	static Hashtable operationMapTable = null;

	public String getDefaultTagName() {
		return "profilerOperation";
	}

	public String getOperation() {
		return operation;
	}

	/**
	 * Nothing in this class applies this value: an element without the attribute leaves operation
	 * empty, not "is".
	 */
	public String getDefaultOperation() {
		return "is";
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void generateContentsToDOM(Element parent) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerOperation.class.getName(), "generateContentsToDOM");
		if (this.operation != null && this.operation.length() > 0) {
			parent.setAttribute("operation", operation);
		}
	}

	public void initializeFromDOM(Element element) {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerOperation.class.getName(), "initializeFromDOM");
		// DOM getAttribute returns an empty string when the attribute is absent, so operation is
		// then "" rather than null, and hasData reports false.
		operation = element.getAttribute("operation");
	}

	/**
	 * Being synchronized and static keeps two threads from both seeing null and building separate
	 * tables; for example, "isNot" maps to PROFILER_OPERATION_IS_NOT.
	 */
	public static synchronized Hashtable getConditionOperationMap() {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerOperation.class.getName(), "getConditionOperationMap");
		if (operationMapTable == null) {
			operationMapTable = new Hashtable();
			operationMapTable.put("is", "PROFILER_OPERATION_IS");
			operationMapTable.put("isNot", "PROFILER_OPERATION_IS_NOT");
			operationMapTable.put("isAnyOf", "PROFILER_OPERATION_IS_ANY_OF");
			operationMapTable.put("isNotAnyOf", "PROFILER_OPERATION_IS_NOT_ANY_OF");
			operationMapTable.put("isAllOf", "PROFILER_OPERATION_IS_ALL_OF");
		}
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerOperation.class.getName(), "getConditionOperationMap", operationMapTable);
		return operationMapTable;
	}

	public boolean hasData() {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerOperation.class.getName(), "hasData");
		boolean retval = operation != null && !operation.equals("");
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerOperation.class.getName(), "hasData", new Boolean(retval));
		return retval;
	}

	public boolean isValid() {
		if (log.isEntryExitEnabled())
			log.entering(ProfilerOperation.class.getName(), "isValid");
		boolean retval = hasData();
		if (log.isEntryExitEnabled())
			log.exiting(ProfilerOperation.class.getName(), "isValid", new Boolean(retval));
		return retval;
	}
}
