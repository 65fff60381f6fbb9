/*
 * Holds the name of one update operation, such as "setTo" or "incrementBy", for an update rule
 * condition. It reads and writes that name as the "operation" attribute of an "updateOperation"
 * element. It also decides which operations a given Java property type offers. getOperationMap
 * narrows a shared, lazily built table of names to keys, using getDisplayType to classify the type
 * name. UpdateCondition calls getNumberOfRightOperands to decide whether operand values must be
 * valid and whether they are written out.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Hashtable;

import org.w3c.dom.Element;

public class UpdateOperation extends RuleArtifact {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp., 5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Logger log =
		LogFactory.getLog(UpdateOperation.class);

    private static final String copyright =
        "Licensed Materials - Property of Example Corp.\n\n" +
        "5724-B88\n\n" +
        "\u00a9 Copyright Example Corp.  2001, 2002";

	/**
	 * Operation name as read from or written to the DOM. A null or empty value means no data,
	 * which also makes isValid false.
	 */
	protected String operation;

	/**
	 * Built on the first call to getUpdateOperationMap and shared by every instance afterwards. It
	 * maps each of the nine operation names to its key string.
	 */
	static Hashtable operationMapTable = null;

	public String getDefaultTagName() {
		return ("updateOperation");
	}

	public String getOperation() {
		if (log.isEntryExitEnabled())
			log.exiting(
				UpdateOperation.class.getName(),
				"getOperation",
				this.operation);
		return (this.operation);
	}
	public void setOperation(String s) {
		operation = s;
	}

	protected static String getDefaultOperation() {
		return ("setTo");
	}

	/**
	 * The type argument is not consulted. Every call returns a new instance set to "setTo".
	 */
	public static UpdateOperation getDefaultOperation(String propertyTypeJava) {
		UpdateOperation ret = new UpdateOperation();
		ret.setOperation(getDefaultOperation());
		return (ret);
	}

	public static Hashtable getOperationMap(String propertyTypeJava) {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateOperation.class.getName(),
				"getOperationMap",
				new Object[] { propertyTypeJava });
		// Only the entries allowed for the type are copied into a new table, so callers never get
		// the shared table through this method. "setTo" is offered for every type. For example, if
		// the display type map has no entry for "[Ljava.lang.String;", getDisplayType returns
		// "TYPE_VECTOR". The result then holds setTo, append, prepend, remove and removeAll.
		Hashtable t = getUpdateOperationMap();
		Hashtable ret = new Hashtable();
		String displayType = getDisplayType(propertyTypeJava);
		ret.put("setTo", t.get("setTo"));
		if ("TYPE_INTEGER".equals(displayType)
			|| "TYPE_FLOAT".equals(displayType)) {
			ret.put("incrementBy", t.get("incrementBy"));
			ret.put("decrementBy", t.get("decrementBy"));
			ret.put("multiplyBy", t.get("multiplyBy"));
			ret.put("divideBy", t.get("divideBy"));
		}
		// The "[]" suffix catches source-style array names such as "String[]". getDisplayType does
		// not turn those into TYPE_VECTOR.
		if (propertyTypeJava.endsWith("[]")
			|| "TYPE_VECTOR".equals(displayType)
			|| "TYPE_STRING".equals(displayType)) {
			ret.put("append", t.get("append"));
			ret.put("prepend", t.get("prepend"));
		}
		if (propertyTypeJava.endsWith("[]")
			|| "TYPE_VECTOR".equals(displayType)) {
			ret.put("remove", t.get("remove"));
			ret.put("removeAll", t.get("removeAll"));
		}
		if (log.isEntryExitEnabled())
			log.exiting(
				UpdateOperation.class.getName(),
				"getOperationMap",
				ret);
		return (ret);
	}

	/**
	 * Synchronized so that two concurrent first calls cannot both build and assign the table.
	 */
	protected static synchronized Hashtable getUpdateOperationMap() {
		if (operationMapTable == null) {
			operationMapTable = new Hashtable();
			operationMapTable.put(
				"setTo",
				"OPERATION_SET_TO");
			operationMapTable.put(
				"prepend",
				"OPERATION_PREPEND");
			operationMapTable.put(
				"append",
				"OPERATION_APPEND");
			operationMapTable.put(
				"remove",
				"OPERATION_REMOVE");
			operationMapTable.put(
				"removeAll",
				"OPERATION_REMOVE_ALL");
			operationMapTable.put(
				"incrementBy",
				"OPERATION_INCREMENT_BY");
			operationMapTable.put(
				"decrementBy",
				"OPERATION_DECREMENT_BY");
			operationMapTable.put(
				"multiplyBy",
				"OPERATION_MULTIPLY_BY");
			operationMapTable.put(
				"divideBy",
				"OPERATION_DIVIDE_BY");
		}
		return (operationMapTable);
	}

	public static String getDisplayType(String datatype) {
		String ret =
			(String) Operation.getDisplayTypeMap().get(datatype);
		if (ret == null) {
			//
			//	Not in the display type map: object arrays are treated
			//	as vectors, otherwise use the package part of the name
			//
			if (datatype.startsWith("[L") && datatype.endsWith(";"))
				ret = "TYPE_VECTOR";
			else {
				// For "a.b.Foo" this yields "a.b". A name with no dot, or whose only dot is at
				// index 0, falls through and is returned unchanged, so "int" stays "int".
				int dotIdx = datatype.lastIndexOf(".");
				if (dotIdx > 0)
					ret = datatype.substring(0, dotIdx);
			}
		}
		if (ret == null)
			ret = datatype;
		return (ret);
	}

	public void initializeFromDOM(org.w3c.dom.Element element) {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateOperation.class.getName(),
				"initializeFromDOM");
		// Under the DOM a missing attribute comes back as an empty string, not null. A missing
		// attribute therefore leaves hasData false.
		this.operation = element.getAttribute("operation");
	}

	public void generateContentsToDOM(Element element) {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateOperation.class.getName(),
				"generateContentsToDOM");
		// An empty operation writes no attribute at all, and initializeFromDOM reads that back as
		// an empty string.
		if (this.operation != null && this.operation.length() > 0)
			element.setAttribute("operation", this.operation);
	}
	public boolean hasData() {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateOperation.class.getName(),
				"hasData");
		boolean ret = this.operation != null && !this.operation.equals("");
		if (log.isEntryExitEnabled())
			log.exiting(
				UpdateOperation.class.getName(),
				"hasData",
				new Boolean(ret));

		return (ret);
	}
	public boolean isValid() {
		if (log.isEntryExitEnabled())
			log.entering(
				UpdateOperation.class.getName(),
				"isValid");
		// Any non-empty name counts as valid. The name is not checked against the operation map.
		boolean ret = hasData();
		if (log.isEntryExitEnabled())
			log.exiting(
				UpdateOperation.class.getName(),
				"isValid",
				new Boolean(ret));
		return (ret);
	}

	/**
	 * Returns the number of right operands used by this operation.
	 * If none is used, then returns zero.
	 *
	 *	@return The number of rh operands used
	 */
	public int getNumberOfRightOperands() {
		int ret = 1;
		// A null or unrecognised operation still reports one operand, so UpdateCondition then
		// requires valid operands for it.
		if ("removeAll".equals(this.operation))
			ret = 0;
		return (ret);
	}
}
