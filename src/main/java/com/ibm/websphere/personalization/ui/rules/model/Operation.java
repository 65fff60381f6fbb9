/*
 * Models one rule condition's operator as a single name string, "equal" by default, stored in and
 * read from an "operation" attribute on a DOM element. Static helpers classify Java type names
 * (numeric, text, list, date, boolean) and turn a property type into a display-type token through
 * a table built once on first use. getDefaultOperation and getOpBundleKeyMap both start from that
 * token: the first picks the initial operator, the second lists the operators the UI may offer,
 * each with its resource-bundle key. The operator names they use are the keys of a second lazily
 * built table, and getNumberOfRightOperands tells callers how many values the chosen operator
 * needs.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.beanmr.Date;
import com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes;
import com.ibm.websphere.personalization.ui.beanmr.Day;
import com.ibm.websphere.personalization.ui.beanmr.Group;
import com.ibm.websphere.personalization.ui.beanmr.Month;
import com.ibm.websphere.personalization.ui.beanmr.PdmTime;
import com.ibm.websphere.personalization.ui.beanmr.Person;
import com.ibm.websphere.personalization.ui.beanmr.Time;
import com.ibm.websphere.personalization.ui.beanmr.Timestamp;
import com.ibm.websphere.personalization.ui.beanmr.Weekday;
import com.ibm.websphere.personalization.ui.beanmr.Year;

import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Element;

public class Operation extends RuleArtifact {

    public static final String COPYRIGHT =
        "Licensed Materials - Property of Sample Vendor, 5724-E76 and 5724-E77, "
            + "(C) Copyright Sample Vendor 2001, 2004 - All Rights reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Sample Vendor";

	private static final Logger log = LogFactory.getLog(Operation.class);

	private String _operation;
	private static final String DEFAULT_OPERATION_STRING = "equal";
	static Hashtable operationMapTable = null;
	static Hashtable displayTypeMap = null;

	/**
	 * True for boxed and primitive integer and floating names, BigInteger, BigDecimal and Number,
	 * and for any name DateBeanTypes reports as an atomic date bean; the literal-first equals
	 * calls give false for a null type, which is still passed on to DateBeanTypes as is.
	 */
	public static boolean isNumericPropertyType(String type) {
		boolean isNumeric =
			("java.lang.Integer".equals(type)
				|| "int".equals(type)
				|| "java.lang.Long".equals(type)
				|| "long".equals(type)
				|| "java.lang.Short".equals(type)
				|| "short".equals(type)
				|| "java.math.BigInteger".equals(type)
				|| "java.lang.Number".equals(type)
				|| "java.lang.Float".equals(type)
				|| "float".equals(type)
				|| "java.lang.Double".equals(type)
				|| "double".equals(type)
				|| "java.math.BigDecimal".equals(type))
				|| DateBeanTypes.isAtomicDateBeanClassName(type);
		return isNumeric;
	}

	public static boolean isTextPropertyType(String type) {
		return "java.lang.String".equals(type);
	}

	/**
	 * Matches Vector, Enumeration, source-style array names such as "int[]" and JVM object-array
	 * signatures such as "[Ljava.lang.String;"; type must be non-null, since a null reaches
	 * endsWith once the first two checks fail.
	 */
	public static boolean isListPropertyType(String type) {
		return "java.util.Vector".equals(type)
			|| "java.util.Enumeration".equals(type)
			|| type.endsWith("[]")
			|| (type.startsWith("[L") && type.endsWith(";"));

	}

	public static boolean isNumericDatePropertyType(String type) {
		return DateBeanTypes.isExtendedComplexDateClassName(type);
	}

	public static boolean isBooleanPropertyType(String type)
	{
		// Boolean.TYPE.getName() is "boolean", so both the boxed and the primitive name match.
		return Boolean.class.getName().equals(type) || Boolean.TYPE.getName().equals(type);
	}

	/**
	 * Builds the shared type-name-to-token table on the first call; the method is synchronized so
	 * concurrent first callers cannot each build one. Several names share a token: all integral
	 * types map to TYPE_INTEGER, floating types and Number to TYPE_FLOAT, Vector and Enumeration
	 * to TYPE_VECTOR. The live table is returned, so any put by a caller changes every later
	 * lookup.
	 */
	public static synchronized Hashtable getDisplayTypeMap() {
		if(displayTypeMap == null){
			displayTypeMap = new Hashtable();

			displayTypeMap.put("java.lang.String", "TYPE_STRING");
			displayTypeMap.put("java.util.Vector", "TYPE_VECTOR");
			displayTypeMap.put("java.util.Enumeration", "TYPE_VECTOR");
			displayTypeMap.put("java.lang.Integer", "TYPE_INTEGER");
			displayTypeMap.put("int", "TYPE_INTEGER");
			displayTypeMap.put("java.lang.Long", "TYPE_INTEGER");
			displayTypeMap.put("long", "TYPE_INTEGER");
			displayTypeMap.put("java.lang.Short", "TYPE_INTEGER");
			displayTypeMap.put("short", "TYPE_INTEGER");
			displayTypeMap.put("java.math.BigInteger", "TYPE_INTEGER");
			displayTypeMap.put("java.lang.Number", "TYPE_FLOAT");
			displayTypeMap.put("java.lang.Float", "TYPE_FLOAT");
			displayTypeMap.put("float", "TYPE_FLOAT");
			displayTypeMap.put("java.lang.Double", "TYPE_FLOAT");
			displayTypeMap.put("double", "TYPE_FLOAT");
			displayTypeMap.put("java.math.BigDecimal", "TYPE_FLOAT");
			displayTypeMap.put("java.lang.Boolean", "TYPE_BOOLEAN");
			displayTypeMap.put("boolean", "TYPE_BOOLEAN");
			// Date bean classes are keyed by their runtime class names, next to the matching
			// java.sql and java.util names that share the same token.
			displayTypeMap.put(Timestamp.class.getName(), "TYPE_DATETIME");
			displayTypeMap.put("java.sql.Timestamp", "TYPE_DATETIME");
			displayTypeMap.put(Date.class.getName(), "TYPE_DATE");
			displayTypeMap.put("java.sql.Date", "TYPE_DATE");
			displayTypeMap.put("java.util.Date", "TYPE_DATE");
			displayTypeMap.put(Time.class.getName(), "TYPE_TIME");
			displayTypeMap.put(PdmTime.class.getName(), "TYPE_PDM_TIME");
			displayTypeMap.put("java.sql.Time", "TYPE_TIME");
			displayTypeMap.put(Weekday.class.getName(), "TYPE_WEEKDAY");
			displayTypeMap.put(Day.class.getName(), "TYPE_DAY");
			displayTypeMap.put(Year.class.getName(), "TYPE_YEAR");
			displayTypeMap.put(Month.class.getName(), "TYPE_MONTH");
			displayTypeMap.put(Person.class.getName(), "TYPE_PERSON");
			displayTypeMap.put(Group.class.getName(), "TYPE_GROUP");
			displayTypeMap.put("java.lang.Object", "TYPE_OBJECT");
			// Keyed by a literal class name rather than a class reference, and given the same
			// token as Person.
			displayTypeMap.put("com.ibm.websphere.personalization.ui.beanmr.FileNetPerson", "TYPE_PERSON");
		}

		return displayTypeMap;
	}

	/**
	 * Returns a new Operation on each call. A null type gives "equal"; a type whose text contains
	 * the CmResource class name anywhere gives "includesAny", checked before any display-type
	 * lookup; a TYPE_VECTOR display type or the exact strings "CmResource-textSearch" or
	 * "Groups-id" give "includes"; all else gives "equal". Example: "java.util.Vector" resolves to
	 * TYPE_VECTOR and yields "includes", while "java.lang.Integer" resolves to TYPE_INTEGER and
	 * yields "equal".
	 */
	public static Operation getDefaultOperation(String propertyType) {
		if (log.isEntryExitEnabled()) {
			log.entering(
				Operation.class.getName(),
				"getDefaultOperation",
				propertyType);
		}
		// Created up front because both the null path and the final fallback return this same
		// object.
		Operation defaultOperation = new Operation();
		defaultOperation.setOperation(DEFAULT_OPERATION_STRING);
		if (propertyType == null) {
			if (log.isEntryExitEnabled()) {
				log.exiting(
					Operation.class.getName(),
					"getDefaultOperation",
					defaultOperation);
			}
			return defaultOperation;
		}
		if (propertyType.indexOf(CmResource.class.getName()) != -1) {
			Operation op = new Operation();
			op.setOperation("includesAny");
			if (log.isEntryExitEnabled()) {
				log.exiting(Operation.class.getName(), "getDefaultOperation", op);
			}
			return op;
		}
		String dType = getDisplayType(propertyType);
		if ("TYPE_VECTOR".equals(dType) || "CmResource-textSearch".equals(propertyType) || "Groups-id".equals(propertyType)) {
			Operation op = new Operation();
			op.setOperation("includes");
			if (log.isEntryExitEnabled()) {
				log.exiting(Operation.class.getName(), "getDefaultOperation", op);
			}
			return op;
		} else {
			if (log.isEntryExitEnabled()) {
				log.exiting(
					Operation.class.getName(),
					"getDefaultOperation",
					defaultOperation);
			}
			return defaultOperation;
		}
	}

	/**
	 * Builds a fresh map from operator name to resource-bundle key for the operators allowed on
	 * propertyType. Most values are looked up in the condition table, so any operator name added
	 * here must be a key there: Hashtable.put rejects a null value with a NullPointerException.
	 * The checks run in order and the first matching display type wins.
	 */
	public static Map getOpBundleKeyMap(String propertyType) {
		if (log.isEntryExitEnabled()) {
			log.entering(Operation.class.getName(), "getOpBundleMap", propertyType);
		}
		Map tempMap = getConditionOperationMap();
		Map opBundleMap = new Hashtable();

		String displayType = getDisplayType(propertyType);

		// This code determines significant display types
		// and treats them accordingly.  Otherwise it treats
		// them according to the generic type Java reflects.

		if (displayType == null) {
			// getDisplayType falls back to the property type itself, so a null display type arises
			// only from a null property type, which gets equality alone.
			opBundleMap.put("equal", tempMap.get("equal"));
		}
		// Look for lists
		else if ("TYPE_VECTOR".equals(displayType)) {
			// Lists of CmResource offer only the any-of pair; other lists, such as
			// "[Ljava.lang.String;" which resolves to TYPE_VECTOR through its signature, get five
			// operators.
			if (propertyType != null && propertyType.indexOf(CmResource.class.getName()) != -1) {
				opBundleMap.put("includesAny", tempMap.get("includesAny"));
				opBundleMap.put("notIncludesAny", tempMap.get("notIncludesAny"));
			} else {
				opBundleMap.put("includes", tempMap.get("includes"));
				opBundleMap.put("includesAny", tempMap.get("includesAny"));
				opBundleMap.put("notIncludesAny", tempMap.get("notIncludesAny"));
				opBundleMap.put("isEmpty", tempMap.get("isEmpty"));
				opBundleMap.put("isNotEmpty", tempMap.get("isNotEmpty"));
			}
		}
		// Look for text searchability
		else if ("CmResource-name".equals(displayType)) {
			// These prefixed tokens come from getDisplayType cutting at the last dot, so
			// "CmResource-folder.path" resolves to "CmResource-folder", while a name with no dot
			// such as "CmResource-name" is kept whole.
			opBundleMap.put("equal", tempMap.get("equal"));
		} else if ("CmResource-folder".equals(displayType)) {
			opBundleMap.put("equal", tempMap.get("equal"));
			opBundleMap.put("startsWith", tempMap.get("startsWith"));
			opBundleMap.put("includes", tempMap.get("includes"));
		} else if ("PdmResource-folder".equals(displayType)) {
			opBundleMap.put("equal", tempMap.get("equal"));
			opBundleMap.put("startsWith", tempMap.get("startsWith"));
		}else if ("CmResource-textSearch".equals(displayType)) {
			opBundleMap.put("includes", tempMap.get("includes"));
		} else if("".equals(displayType)){
			// Reached only for an empty property type: "" has no map entry and no dot, so it comes
			// back unchanged, whereas ".x" keeps ".x" because a dot at index 0 is not cut.
			opBundleMap.put("includes", tempMap.get("includes"));
            opBundleMap.put("equal",tempMap.get("equal"));
        } else if ("CmResource-WcmTemplate".equals(displayType)) {
			// Literal bundle keys are used here instead of condition-table lookups, so these two
			// operators get labels of their own.
			opBundleMap.put("equal", "OPERATION_ATOMIC_IS");
			opBundleMap.put("notEqual", "OPERATION_ATOMIC_IS_NOT");
		} else if("CmResource-Category".equals(displayType) || "PdmResource-Category".equals(displayType)){
			// Only "equal" takes a category-specific label; the other two use the shared keys.
			opBundleMap.put("equal","CATEGORY_OPERATION_IS_ASSOCIATED_WITH");
			opBundleMap.put("isExactly",tempMap.get("isExactly"));
			opBundleMap.put("fallsUnder",tempMap.get("fallsUnder"));
		} else if("CmResource-Library".equals(displayType)){
			opBundleMap.put("equal", tempMap.get("equal"));
		} else if("CmResource-WcmSite".equals(displayType)){
			opBundleMap.put("equal", tempMap.get("equal"));
		} else if("CmResource-WcmSiteArea".equals(displayType)){
			opBundleMap.put("equal",tempMap.get("equal"));
			opBundleMap.put("isExactly",tempMap.get("isExactly"));
			opBundleMap.put("startsWith",tempMap.get("startsWith"));
			opBundleMap.put("includedIn",tempMap.get("includedIn"));
		} else if("Groups-id".equals(displayType)){
			opBundleMap.put("includes",tempMap.get("includes"));
			opBundleMap.put("includedIn",tempMap.get("includedIn"));
			opBundleMap.put("includesAny",tempMap.get("includesAny"));
			opBundleMap.put("notIncludesAny",tempMap.get("notIncludesAny"));
		} else if("CmResource-Language".equals(displayType)){
			opBundleMap.put("equal", tempMap.get("equal"));
			opBundleMap.put("notEqual", tempMap.get("notEqual"));
		} else if("CmResource-WebContent".equals(displayType)){
			opBundleMap.put("equal", tempMap.get("equal"));
			opBundleMap.put("includedIn", tempMap.get("includedIn"));
		} else if ("Filenet-storedQuery".equals(displayType)) {
			opBundleMap.put("equal", tempMap.get("equal"));
		} else if ("Filenet-folder".equals(displayType)) {
			opBundleMap.put("equal", tempMap.get("equal"));
			opBundleMap.put("fallsUnder", tempMap.get("fallsUnder"));
		} else if ("TYPE_DATE".equals(displayType)) {
			// Covers java.util.Date, java.sql.Date and the Date bean; TYPE_DATETIME, TYPE_TIME and
			// the other date-part tokens fall to the final branch instead.
			opBundleMap.put("equal", tempMap.get("equal"));
			opBundleMap.put("notEqual", tempMap.get("notEqual"));
			opBundleMap.put("lessThan", tempMap.get("lessThan"));
			opBundleMap.put("greaterThan", tempMap.get("greaterThan"));
			opBundleMap.put("lessThanOrEqual", tempMap.get("lessThanOrEqual"));
			opBundleMap.put(
				"greaterThanOrEqual",
				tempMap.get("greaterThanOrEqual"));
			opBundleMap.put("isBetween", tempMap.get("isBetween"));
			opBundleMap.put(
				"isBetweenButNotEqual",
				tempMap.get("isBetweenButNotEqual"));
			opBundleMap.put("isEmpty", tempMap.get("isEmpty"));
			opBundleMap.put("isNotEmpty", tempMap.get("isNotEmpty"));
			opBundleMap.put("includedIn", tempMap.get("includedIn"));
			
		} else if ("TYPE_PERSON".equals(displayType)) {
			opBundleMap.put("equal", tempMap.get("equal"));
			opBundleMap.put("notEqual", tempMap.get("notEqual")); 
		} else {
            // Every remaining token lands here, including TYPE_STRING, TYPE_INTEGER, TYPE_FLOAT,
            // TYPE_DATETIME and package prefixes of unmapped classes, for example "a.b" from
            // "a.b.C". Each gets equal and notEqual first.
            opBundleMap.put("equal", tempMap.get("equal"));
            opBundleMap.put("notEqual", tempMap.get("notEqual"));
			if ("TYPE_BOOLEAN".equals(displayType)
				|| "TYPE_OBJECT".equals(displayType)) {
				// The empty statement leaves booleans and TYPE_OBJECT with equality operators
				// only; every other token here also gets ordering, range, includedIn and emptiness
				// tests.
				;
			} else {
				opBundleMap.put("lessThan", tempMap.get("lessThan"));
				opBundleMap.put("greaterThan", tempMap.get("greaterThan"));
				opBundleMap.put(
					"lessThanOrEqual",
					tempMap.get("lessThanOrEqual"));
				opBundleMap.put(
					"greaterThanOrEqual",
					tempMap.get("greaterThanOrEqual"));
				opBundleMap.put("isBetween", tempMap.get("isBetween"));
				opBundleMap.put("includedIn", tempMap.get("includedIn"));
				opBundleMap.put(
					"isBetweenButNotEqual",
					tempMap.get("isBetweenButNotEqual"));
				opBundleMap.put("isEmpty", tempMap.get("isEmpty"));
				opBundleMap.put("isNotEmpty", tempMap.get("isNotEmpty"));
			}
			if ("TYPE_STRING".equals(displayType)) {
				opBundleMap.put("includes", tempMap.get("includes"));
			}
            // Groups keep the ordering operators added above and gain the list operators; putting
            // includedIn again only rewrites the same value.
            if ("TYPE_GROUP".equals(displayType)) {
                opBundleMap.put("includesAny", tempMap.get("includesAny"));
                opBundleMap.put("includes", tempMap.get("includes"));
                opBundleMap.put("includedIn", tempMap.get("includedIn"));
                opBundleMap.put("notIncludesAny", tempMap.get("notIncludesAny"));
            }
		}

		if (log.isEntryExitEnabled()) {
			log.exiting(Operation.class.getName(), "getOpBundleMap", opBundleMap);
		}

		return opBundleMap;
	}

	/**
	 * Maps each operator name, as held in an Operation, to its resource-bundle key; the table is
	 * filled in a local variable and stored in the field only once complete, then reused on every
	 * later call.
	 */
	private static Hashtable getConditionOperationMap() {
		if (operationMapTable == null) {
			Hashtable hashtable = new Hashtable();
			hashtable.put("equal", "OPERATION_IS");
			hashtable.put("notEqual", "OPERATION_IS_NOT");
			hashtable.put("lessThan", "OPERATION_IS_LESS_THAN");
			hashtable.put("greaterThan", "OPERATION_IS_GREATER_THAN");
			hashtable.put(
				"lessThanOrEqual",
				"OPERATION_IS_LESS_THAN_OR_EQUAL_TO");
			hashtable.put(
				"greaterThanOrEqual",
				"OPERATION_IS_GREATER_THAN_OR_EQUAL_TO");
			hashtable.put("isBetween", "OPERATION_IS_BETWEEN");
			hashtable.put("startsWith", "OPERATION_STARTS_WITH");
			hashtable.put("includes", "OPERATION_INCLUDES");
			hashtable.put("includedIn", "OPERATION_IS_INCLUDED_IN");
			hashtable.put(
				"isBetweenButNotEqual",
				"OPERATION_IS_BETWEEN_BUT_NOT_EQUAL_TO");
			hashtable.put("includesAny", "OPERATION_INCLUDES_ANY_OF");
			hashtable.put(
				"notIncludesAny",
				"PROFILER_OPERATION_IS_NOT_ANY_OF");
			hashtable.put("isEmpty", "OPERATION_IS_EMPTY");
			hashtable.put("isNotEmpty", "OPERATION_IS_NOT_EMPTY");
			hashtable.put("isExactly", "OPERATION_IS_EXACTLY");
			hashtable.put("fallsUnder", "OPERATION_FALLS_UNDER");
			operationMapTable = hashtable;
		}

		return operationMapTable;
	}

	/**
	 * Resolution order: an exact entry in the display-type table; otherwise "[L...;" signatures
	 * become TYPE_VECTOR; otherwise the text before the last dot when that dot is past index 0;
	 * otherwise the property type itself. Examples: "java.lang.Long" gives TYPE_INTEGER, "[Lx.Y;"
	 * gives TYPE_VECTOR, "a.b.C" gives "a.b", "Groups-id" gives "Groups-id"; null gives null.
	 */
	private static String getDisplayType(String propertyType) {
		if (log.isEntryExitEnabled()) {
			log.entering(Operation.class.getName(), "getDisplayType", propertyType);
		}

		String displayType = null;
		if (propertyType != null) {
			Hashtable dispTypeMapping = getDisplayTypeMap();
			displayType = (String) dispTypeMapping.get(propertyType);
			if (displayType == null) {
				if(propertyType.startsWith("[L") && propertyType.endsWith(";")){
					displayType = "TYPE_VECTOR";
				}else{
					int i = propertyType.lastIndexOf(".");
					if (i > 0) {
						displayType = propertyType.substring(0, i);
					}
				}
			}
		}
		if (displayType == null) {
			displayType = propertyType;
		}
		if (log.isEntryExitEnabled()) {
			log.exiting(Operation.class.getName(), "getDisplayType", displayType);
		}
		return displayType;
	}

	/**
	 * New instances start as "equal", so hasData and isValid return true until the operator is
	 * cleared or reloaded.
	 */
	public Operation() {
		super();
		
		setOperation(DEFAULT_OPERATION_STRING);
	}

	public String getDefaultTagName() {
        return "operation";
    }


    public String getOperation() {
		return _operation;
	}

	public void setOperation(String operation) {
		this._operation = operation;
	}

    /**
     * A null or empty operator writes no attribute; reading that element back gives "", since a
     * DOM getAttribute call returns an empty string for an absent attribute.
     */
    public void generateContentsToDOM(Element domElement) {
    	if(log.isEntryExitEnabled()) log.entering(Operation.class.getName(),"generateContentsToDOM");
    	String operation = _operation;
    	if (operation != null && operation.length() > 0)
    		domElement.setAttribute("operation", operation);
    }
    public void initializeFromDOM(Element domElement) {
        if(log.isEntryExitEnabled()) log.entering(Operation.class.getName(),"initializeFromDOM");
        // No default is restored here: an element without the attribute leaves the operator as "",
        // not "equal".
        _operation = domElement.getAttribute("operation");
    }

    /**
     * Any non-empty string counts, including names that the condition table does not list.
     */
    public boolean hasData() {
		if(log.isEntryExitEnabled()) log.entering(Operation.class.getName(),"hasData");
        boolean hasData = (_operation != null && !(_operation.equals("")));
     if(log.isEntryExitEnabled()) log.exiting(Operation.class.getName(),"hasData",new Boolean(hasData));
        return hasData;
    }
    
    public boolean isValid() {
        if(log.isEntryExitEnabled()) log.entering(Operation.class.getName(),"isValid");
        
        // Validity is the same test as hasData; the name is not checked against the known
        // operators.
        boolean result = hasData();
        
        if(log.isEntryExitEnabled()) log.exiting(Operation.class.getName(),"isValid",new Boolean(result));
        return result;
    }

	/**
	 * Gives 0 for isEmpty, isNotEmpty and removeAll, 2 for the two between forms, and 1 for
	 * everything else, including null and unknown names.
	 */
	public int getNumberOfRightOperands() {
		int ret = 1;
		if ("isEmpty".equals(_operation)
			|| "isNotEmpty".equals(_operation)
			|| "removeAll".equals(_operation)) {
			ret = 0;
		} else if ("isBetween".equals(_operation) || "isBetweenButNotEqual".equals(_operation)) {
			ret = 2;
		}
		return ret;
	}

	@Override
    public String toString() {
		
		StringBuffer sb = new StringBuffer();
		// Uses the identity hash, so two objects holding the same operator still print
		// differently.
		sb.append("[Operation@").append(System.identityHashCode(this)).append(" operation=").append(_operation).append("]");
		
		return sb.toString();

    }


}
