/*
 * An Operation for quantifiable conditions that supplies the default operation and the operation
 * map for a property type.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import java.util.Map;

public class QuantifiableOperation extends Operation {
	
	  private final static String COPYRIGHT="Licensed Materials - Property of Acme Software, "
		      + "5724-E76 and 5724-E77, (C) Copyright Acme Software 2001, 2004 - All Rights "
		      + "reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
		      + "Schedule Contract with Acme Software.";

	   private static final String copyright = "Licensed Materials - Property of Acme Software\n\n" +
		      "5724-B88\n\n" +
		      "\u00a9 Copyright Acme Software  2001, 2002";
	 
	   public QuantifiableOperation () {
	   }

	    /**
	     * The property type is not consulted: every call returns a new operation set to equal.
	     */
	    public static Operation getDefaultOperation(String propType) {
	           QuantifiableOperation op =  new QuantifiableOperation ();
               op.setOperation("equal");
	    	return op;
	    }

	    public static Map getOperationMap( String propertyTypeJava ) 
	    {    	       
	       String lookupType = null;
	       // Array descriptors are reduced to their element type and Vector or Enumeration to
	       // java.lang.String before the lookup, e.g. [Ljava.lang.Long; is looked up as
	       // java.lang.Long; a null type is passed on unchanged.
	       if (propertyTypeJava != null && propertyTypeJava.startsWith("[L") && propertyTypeJava.endsWith(";")) {
	          lookupType = propertyTypeJava.substring(2,(propertyTypeJava.length() -1));
    	   } else if ( ("java.util.Vector".equals(propertyTypeJava)) || ("java.util.Enumeration".equals(propertyTypeJava)) ) {
		      lookupType = "java.lang.String";
		   } else {
		      lookupType = propertyTypeJava;
		   }
		   return Operation.getOpBundleKeyMap(lookupType);
	    }

}
