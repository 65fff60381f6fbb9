/*
 * Static query-building constants shared by callers: operator and attribute instances, keyword
 * strings for word-matching modes and comparison symbols, a factory for blank select queries, and
 * the path separator. Every member is static, so callers use the constants directly and never need
 * an instance.
 */
package com.ibm.websphere.personalization.ui.utils;

import com.ibm.websphere.query.base.Attribute;
import com.ibm.websphere.query.base.Operator;
import com.ibm.websphere.query.base.SelectQuery;

/** 
 * QueryUtility holds the operators, attributes and constants that are 
 * used to build query objects.
 */
public class QueryUtility {
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 

	/**
	 * Sort-direction operators, followed by the comparison and logical operators. Each is one
	 * shared static instance that callers reuse rather than building their own.
	 */
	public static final Operator operatorAsc      = new Operator("ASC");
	public static final Operator operatorDes      = new Operator("DES");
	public static final Operator operatorLike     = new Operator("LIKE");
	public static final Operator operatorNotLike  = new Operator("NOTLIKE");
	public static final Operator operatorEqual    = new Operator("=");
	public static final Operator operatorNotEqual = new Operator("<>");	
	public static final Operator operatorGT		  = new Operator(">");
	public static final Operator operatorLT		  = new Operator("<");
	public static final Operator operatorGEQ      = new Operator(">=");
	public static final Operator operatorLEQ      = new Operator("<=");
	public static final Operator operatorAND      = new Operator("AND");
	public static final Operator operatorOR		  = new Operator("OR");
	public static final Operator operatorIS		  = new Operator("IS");

	/**
	 * The attribute is built over the name "URI", whatever the constant's name suggests.
	 */
	public static final Attribute FILEID_ATTRIBUTE = new Attribute("URI");	

	/**
	 * Keyword strings naming the word-matching modes, with the values "all", "exact", "aword" and
	 * "without".
	 */
	public final static String allWords  = "all";
	public final static String exactWords = "exact";
	public final static String atLeastAWord = "aword";
	public final static String withoutWords = "without";
	/**
	 * Comparison symbols as plain strings whose text matches the operator constants above; for
	 * example, lessThan and operatorLT are both built from "<".
	 */
	public final static String lessThan  = "<";
	public final static String greaterThan = ">";
	public final static String equalTo = "=";
	public final static String lessthaneq = "<=";
	public final static String greaterthaneq = ">=";

	/**
	 * A new SelectQuery is created on every call, so callers can fill in one query without
	 * affecting any other caller's.
	 */
	public static SelectQuery getEmptyQuery() {
		return new SelectQuery();
	}
	
	/**
	 * Character and String forms of the same separator, for char-based and string-based path
	 * handling.
	 */
	public static final char PATH_SEPARATOR_CHAR = '/';		// aka "forward slash"
	public static final String PATH_SEPARATOR 	 = "/";
    
}
