package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.beanmr.Date;
import com.ibm.websphere.personalization.ui.beanmr.Day;
import com.ibm.websphere.personalization.ui.beanmr.Group;
import com.ibm.websphere.personalization.ui.beanmr.Month;
import com.ibm.websphere.personalization.ui.beanmr.PdmTime;
import com.ibm.websphere.personalization.ui.beanmr.Person;
import com.ibm.websphere.personalization.ui.beanmr.Time;
import com.ibm.websphere.personalization.ui.beanmr.Timestamp;
import com.ibm.websphere.personalization.ui.beanmr.Weekday;
import com.ibm.websphere.personalization.ui.beanmr.Year;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public abstract class AbstractCondition extends RuleArtifact implements IConditionStatement {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	//Logger for this class
	private static final Logger log = LogFactory.getLog(AbstractCondition.class);

	//A map containing java type names as keys and their equivalent PZN UI type keys as values
	private static Hashtable _typeKeysTable = null;
	
	//Map containing operation names as keys and the relation of their comparable property types as values
	public static Hashtable _operationKeysTable = null;
	
	/**
	 * Constant string indicating that filtered property types derived from as operation should
	 * include the original property type java and the types comparable with it.
	 */
	public static final String TYPE_SAME = "same";
	
	/**
	 * Constant string indicating that filtered property types derived from as operation should
	 * include ONLY the type identified by the original property type java UP one level (arrayOf) 
	 * in the typeKeyTable
	 */
	public static final String TYPE_UP = "up";
	
	/**
	 * Constant string indicating that filtered property types derived from as operation should
	 * include NO property types
	 */
	public static final String TYPE_NONE = "none";
	
	/**
	 * Constant string indicating that filtered property types derived from as operation should
	 * include ONLY the type identified by the original property type java and the type found by
	 * adding one to the displacement found in the typeKeyTable
	 */
	public static final String TYPE_SAME_UP = "same_up";
		
	/**
	 * Constand string indicating that filtered property types derived from as operation should
	 * include the original property type java and the type found one level down from it
	 * (the element type of an array or list).
	 */
	public static final String TYPE_DOWN_SAME = "down_same";
	
	/**
	 * Compute and return a vector of possible evaluation property types based on the given
	 * operation applied to the given left.  Include the leftType itself.
	 * 
	 *  Note: There are a couple of special types in this vector that have no equivalent type in the
	 *        pzn bean model type space and instead serve one of two purposes.
	 *          [Ljava.lang.String; is used as a substitute for a 1-level list of strings
	 *          java.util.Vector is used as a substitute for a 1-level list of any type
	 */
	public static Vector getFilteredPropertyTypesJava(String leftType, String pznUIOperationKey) {
		if (log.isEntryExitEnabled()) {
			log.entering(AbstractCondition.class.getName(),"getFilteredPropertyTypesJava",new Object[]{leftType,pznUIOperationKey});
		}

		Vector evaluationPropertyTypes = new Vector();
		// Null for either argument returns an empty vector. This is the only path where the left
		// type is not inserted at the top.
		if (leftType == null || pznUIOperationKey == null) {
			if (log.isEntryExitEnabled()) {
				log.exiting(AbstractCondition.class.getName(),"getFilteredPropertyTypesJava",evaluationPropertyTypes);
			}
			return evaluationPropertyTypes;
		} 

		// Keys are Java type names or pseudo-type names such as "CmResource-Category". A left type
		// missing from the table gives null here, and under a TYPE_SAME operation the result is
		// just the left type.
		String pznUITypeKey = (String)(AbstractCondition.getTypeKeyTable().get(leftType));
		String operation = (String)(AbstractCondition.getOperationRelationKeyTable().get(pznUIOperationKey));
		
		if (log.isDebugEnabled()) {
			log.debug("getFilteredPropertyTypesJava","pznUITypeKey",pznUITypeKey);
			log.debug("getFilteredPropertyTypesJava","operationKey",operation);
		}
		
		if (TYPE_UP.equals(operation)) {
			// Builds the JVM array name of the left type; for example, "java.lang.String" becomes
			// "[Ljava.lang.String;". The left type itself is still placed first by the final step.
			evaluationPropertyTypes.add("[L"+leftType+";");		
		} else if (TYPE_DOWN_SAME.equals(operation)) {	
			if (leftType.startsWith("[L") && leftType.endsWith(";")) {
				// Strips the "[L" prefix and the ";" suffix of the array descriptor; for example,
				// "[Ljava.lang.String;" becomes "java.lang.String".
				evaluationPropertyTypes.add(leftType.substring(2,leftType.length()-1));//adds the element type of the array
				evaluationPropertyTypes.add(leftType);
				evaluationPropertyTypes.add("java.util.Vector");
				evaluationPropertyTypes.add("java.util.Enumeration");
			} else if (leftType.equals("java.util.Vector") || leftType.equals("java.util.Enumeration")){
				evaluationPropertyTypes.add(leftType);
				evaluationPropertyTypes.add("[Ljava.lang.String;");
				evaluationPropertyTypes.add("java.lang.String");				
			} else if (leftType.equals("java.lang.String")) {
                evaluationPropertyTypes.add("java.lang.String");
                evaluationPropertyTypes.add("java.lang.Boolean");
                evaluationPropertyTypes.add("java.lang.Number");
                evaluationPropertyTypes.add("java.lang.Integer");
                evaluationPropertyTypes.add("java.math.BigDecimal");
                evaluationPropertyTypes.add("java.lang.Long");
                evaluationPropertyTypes.add("java.lang.Float");
                evaluationPropertyTypes.add("java.lang.Double");
                evaluationPropertyTypes.add("java.sql.Date");
                evaluationPropertyTypes.add("java.util.Date");
                evaluationPropertyTypes.add("java.sql.Time");
                evaluationPropertyTypes.add("java.util.Time");
                evaluationPropertyTypes.add("java.sql.Timestamp");
                evaluationPropertyTypes.add("boolean");
                evaluationPropertyTypes.add("int");
                evaluationPropertyTypes.add("float");
                evaluationPropertyTypes.add("double");
                evaluationPropertyTypes.add("long");
            } else {
				evaluationPropertyTypes.add(leftType);
				evaluationPropertyTypes.add("java.lang.String");
			}			
		} else if (TYPE_SAME_UP.equals(operation)) {
			if ((String.class.getName()).equals(leftType))
				evaluationPropertyTypes.add(leftType);
			evaluationPropertyTypes.add("[L"+leftType+";");
			evaluationPropertyTypes.add("java.util.Vector");
			evaluationPropertyTypes.add("java.util.Enumeration");
		} else if (TYPE_NONE.equals(operation)) {
			evaluationPropertyTypes.clear();
		} else if ( TYPE_SAME.equals(operation)) {

			//Filter the list of acceptable types for left based on what the left is:
			 evaluationPropertyTypes.add(leftType);
			if ("TYPE_BOOLEAN".equals(pznUITypeKey)) {
				evaluationPropertyTypes.add("java.lang.Boolean");
				evaluationPropertyTypes.add("boolean");
			}else if ("TYPE_INTEGER".equals(pznUITypeKey)) {
				// This replaces the vector and drops the left type added above; the final remove
				// and insert put it back. For example, "int" yields a list starting with "int",
				// followed by the other number types.
				evaluationPropertyTypes = AbstractCondition.getNumberVector();
			}else if ("TYPE_FLOAT".equals(pznUITypeKey)) {
				evaluationPropertyTypes = AbstractCondition.getNumberVector();
			}else if ("TYPE_STRING".equals(pznUITypeKey)) {
                evaluationPropertyTypes.add("java.lang.String");
                evaluationPropertyTypes.add("java.lang.Boolean");
                evaluationPropertyTypes.add("java.lang.Number");
                evaluationPropertyTypes.add("java.lang.Integer");
                evaluationPropertyTypes.add("java.math.BigDecimal");
                evaluationPropertyTypes.add("java.lang.Long");
                evaluationPropertyTypes.add("java.lang.Float");
                evaluationPropertyTypes.add("java.lang.Double");
                evaluationPropertyTypes.add("java.sql.Date");
                evaluationPropertyTypes.add("java.util.Date");
                evaluationPropertyTypes.add("java.sql.Time");
                evaluationPropertyTypes.add("java.util.Time");
                evaluationPropertyTypes.add("java.sql.Timestamp");
                evaluationPropertyTypes.add("boolean");
                evaluationPropertyTypes.add("int");
                evaluationPropertyTypes.add("float");
                evaluationPropertyTypes.add("double");
                evaluationPropertyTypes.add("long");
            }			
			else if ("TYPE_DATE".equals(pznUITypeKey)) {
				evaluationPropertyTypes.add(Date.class.getName());
				evaluationPropertyTypes.add("java.sql.Date");
				evaluationPropertyTypes.add("java.util.Date");
				evaluationPropertyTypes.add("java.lang.String");
				evaluationPropertyTypes.add("java.math.BigDecimal");
			}else if ("TYPE_DATETIME".equals(pznUITypeKey)) {
				evaluationPropertyTypes.add(Timestamp.class.getName());
				evaluationPropertyTypes.add("java.sql.Timestamp");
				evaluationPropertyTypes.add("java.lang.String");
				evaluationPropertyTypes.add("java.math.BigDecimal");
            }else if ("TYPE_TIME".equals(pznUITypeKey) || "TYPE_PDM_TIME".equals(pznUITypeKey)) {
				evaluationPropertyTypes.add(Time.class.getName());
				evaluationPropertyTypes.add(PdmTime.class.getName());
				evaluationPropertyTypes.add("java.sql.Time");
				evaluationPropertyTypes.add("java.lang.String");
				evaluationPropertyTypes.add("java.math.BigDecimal");
			}else if ("TYPE_WEEKDAY".equals(pznUITypeKey)) {
				evaluationPropertyTypes.add(Weekday.class.getName());
				evaluationPropertyTypes.add("java.lang.String");
				evaluationPropertyTypes.add("java.math.BigDecimal");
			}else if ("TYPE_DAY".equals(pznUITypeKey)) {
				evaluationPropertyTypes.add(Day.class.getName());
				evaluationPropertyTypes.add("java.lang.String");
				evaluationPropertyTypes.add("java.math.BigDecimal");
			}else if ("TYPE_YEAR".equals(pznUITypeKey)) {
				evaluationPropertyTypes.add(Year.class.getName());
				evaluationPropertyTypes.add("java.lang.String");
				evaluationPropertyTypes.add("java.math.BigDecimal");
			}else if ("TYPE_MONTH".equals(pznUITypeKey)) {
				evaluationPropertyTypes.add(Month.class.getName());
				evaluationPropertyTypes.add("java.lang.String");
				evaluationPropertyTypes.add("java.math.BigDecimal");
			} else if ( "TYPE_VECTOR".equals(pznUITypeKey) ||
						(leftType.startsWith("[L") && leftType.endsWith(";")) ){
				evaluationPropertyTypes.add("java.util.Vector");
				evaluationPropertyTypes.add("java.util.Enumeration");
				evaluationPropertyTypes.add("[Ljava.lang.String;");
				evaluationPropertyTypes.add("java.lang.String");
			} else if ( 
				"TYPE_REFERENCE".equals(pznUITypeKey) 
			) {
				evaluationPropertyTypes.add("java.lang.String");		
				// Among reference types, only the category reference also accepts list values.
				if (leftType.equals("CmResource-Category")) {
					evaluationPropertyTypes.add("java.util.Vector");
					evaluationPropertyTypes.add("java.util.Enumeration");
					evaluationPropertyTypes.add("[Ljava.lang.String;");
				}
				evaluationPropertyTypes.add("java.lang.String");	
			} else if ("TYPE_PERSON".equals(pznUITypeKey)) {
				evaluationPropertyTypes.add("java.lang.String");				
			} else if ("TYPE_GROUP".equals(pznUITypeKey)) {
				evaluationPropertyTypes.add("java.util.Vector");
				evaluationPropertyTypes.add("java.util.Enumeration");
				evaluationPropertyTypes.add("[Ljava.lang.String;");
				evaluationPropertyTypes.add("java.lang.String");								
			} else {
				if (log.isDebugEnabled())
					log.debug("getFilteredPropertyTypesJava","unknown type",pznUITypeKey);
			}
		} else {
			// Reached when the operation key is absent from the relation table (the lookup gives
			// null) or maps to a relation not handled above. Only null arguments return an empty
			// vector instead of throwing.
			throw new IllegalStateException("Invalid operation key. " + operation);
		}
		
		
		// Remove the java property type of the left to make way for it to go at the top of the list
		evaluationPropertyTypes.remove(leftType);
		
		// The left type always ends up at index 0 exactly once, even for TYPE_NONE. So a "none"
		// operation still yields a one-element list; for example, "isEmpty" on "java.lang.Long"
		// gives ["java.lang.Long"].
		evaluationPropertyTypes.insertElementAt(leftType,0);
		if (log.isEntryExitEnabled()) {
			log.exiting(AbstractCondition.class.getName(),"getFilteredPropertyTypesJava",evaluationPropertyTypes);
		}
		return evaluationPropertyTypes;	
	}
	
	/**
	 * Compute the filtered property types for this condition's left type and operation.
	 */
	public Vector getFilteredPropertyTypesJava() {
		if (log.isEntryExitEnabled()) {
			log.entering(AbstractCondition.class.getName(),"getFilteredPropertyTypesJava");
		}
		
		String leftType = getLeftType(); 
		// The operation string is looked up as a key of the relation table, such as "equal". A
		// non-null key the table does not contain makes the static method throw
		// IllegalStateException.
		String operation = getOperationString(); 
		Vector filteredPropertyTypes = getFilteredPropertyTypesJava(leftType,operation);
	
		
		if (log.isEntryExitEnabled()) {
			log.exiting(AbstractCondition.class.getName(),"getFilteredPropertyTypesJava",filteredPropertyTypes);
		}
		return filteredPropertyTypes;		
	}

	public abstract String getOperationString();

	public abstract String getLeftType();

	public abstract void resetInvalidValues();
	/**
	 * Initialize and return the type key table if necessary
	 */
	public static synchronized Hashtable getTypeKeyTable() {
		// The table is built on the first call and kept in the static field; later calls return
		// that same table.
		if (_typeKeysTable != null) {
			return _typeKeysTable;
		}
		
		_typeKeysTable = new Hashtable();
		
		_typeKeysTable.put("java.lang.String","TYPE_STRING");
		_typeKeysTable.put("[Ljava.lang.String;","TYPE_VECTOR");
		_typeKeysTable.put("java.util.Vector","TYPE_VECTOR");
		_typeKeysTable.put("java.util.Enumeration","TYPE_VECTOR");
		_typeKeysTable.put("java.lang.Integer",  "TYPE_INTEGER");
		_typeKeysTable.put("int",  "TYPE_INTEGER");
		_typeKeysTable.put("java.lang.Long", "TYPE_INTEGER");
		_typeKeysTable.put("long",  "TYPE_INTEGER");
		_typeKeysTable.put("java.lang.Short",  "TYPE_INTEGER");
		_typeKeysTable.put("short",  "TYPE_INTEGER");
		_typeKeysTable.put("java.math.BigInteger", "TYPE_INTEGER");
		_typeKeysTable.put("java.lang.Number", "TYPE_FLOAT");
		_typeKeysTable.put("java.lang.Float", "TYPE_FLOAT");
		_typeKeysTable.put("float","TYPE_FLOAT");
		_typeKeysTable.put("java.lang.Double","TYPE_FLOAT");
		_typeKeysTable.put("double","TYPE_FLOAT");
		_typeKeysTable.put("java.math.BigDecimal","TYPE_FLOAT");
		_typeKeysTable.put("java.lang.Boolean","TYPE_BOOLEAN");
		_typeKeysTable.put("boolean","TYPE_BOOLEAN");
		_typeKeysTable.put(Timestamp.class.getName(),"TYPE_DATETIME");
		_typeKeysTable.put("java.sql.Timestamp","TYPE_DATETIME");
		_typeKeysTable.put(Date.class.getName(),"TYPE_DATE");
		_typeKeysTable.put("java.sql.Date","TYPE_DATE");
		_typeKeysTable.put("java.util.Date","TYPE_DATE");
		_typeKeysTable.put(Time.class.getName(),"TYPE_TIME");
        _typeKeysTable.put(PdmTime.class.getName(),"TYPE_PDM_TIME");
		_typeKeysTable.put("java.sql.Time","TYPE_TIME");
		_typeKeysTable.put(Weekday.class.getName(),"TYPE_WEEKDAY");
		_typeKeysTable.put(Day.class.getName(),"TYPE_DAY");
		_typeKeysTable.put(Year.class.getName(),"TYPE_YEAR");
		_typeKeysTable.put(Month.class.getName(), "TYPE_MONTH");
		_typeKeysTable.put("java.lang.Object", "TYPE_OBJECT");
		_typeKeysTable.put("com.ibm.websphere.personalization.ui.beanmr.NodeReference", "TYPE_REFERENCE");
		_typeKeysTable.put("CmResource-Category", "TYPE_REFERENCE");
		_typeKeysTable.put("CmResource-Library", "TYPE_REFERENCE");
		_typeKeysTable.put("CmResource-WcmSite", "TYPE_REFERENCE");
		_typeKeysTable.put("CmResource-WcmSiteArea", "TYPE_REFERENCE");
		_typeKeysTable.put("CmResource-WcmTemplate", "TYPE_REFERENCE");
		_typeKeysTable.put("CmResource-folder", "TYPE_REFERENCE");
		_typeKeysTable.put("CmResource-name", "TYPE_REFERENCE");
		_typeKeysTable.put("CmResource-WebContent","TYPE_REFERENCE");
		_typeKeysTable.put("CmResource-Language", "TYPE_STRING");
		_typeKeysTable.put("PdmResource-Category", "TYPE_REFERENCE");
		_typeKeysTable.put("PdmResource-folder", "TYPE_REFERENCE");
		_typeKeysTable.put(Person.class.getName(), "TYPE_PERSON");
		_typeKeysTable.put(Group.class.getName(), "TYPE_GROUP");
		_typeKeysTable.put("Filenet-storedQuery", "TYPE_STRING");
		_typeKeysTable.put("com.ibm.websphere.personalization.ui.beanmr.FileNetPerson","TYPE_PERSON");
		
		return _typeKeysTable;
		
	}
	
	/**
	 * Initialize and return the operation key relationship table if necessary
	 * This table describes the relation between a general operation and the 
	 * the type of property types that can be compared with those operations
	 */
	public static synchronized Hashtable getOperationRelationKeyTable() {
		// Follows the same lazy pattern as the type table. Each operation key maps to one of the
		// TYPE_ relation constants, which drive the branches of getFilteredPropertyTypesJava.
		if (_operationKeysTable != null) {
			return _operationKeysTable;
		}
		
		_operationKeysTable = new Hashtable();
		_operationKeysTable.put("equal", TYPE_SAME);
		_operationKeysTable.put("notEqual", TYPE_SAME);
		_operationKeysTable.put("lessThan", TYPE_SAME);
		_operationKeysTable.put("lessThanOrEqual", TYPE_SAME);
		_operationKeysTable.put("greaterThan", TYPE_SAME);
		_operationKeysTable.put("greaterThanOrEqual", TYPE_SAME);
		_operationKeysTable.put("isBetween", TYPE_SAME);
		_operationKeysTable.put("isBetweenButNotEqual", TYPE_SAME);
		_operationKeysTable.put("setTo", TYPE_SAME);
		_operationKeysTable.put("incrementBy", TYPE_SAME);
		_operationKeysTable.put("decrementBy", TYPE_SAME);
		_operationKeysTable.put("multiplyBy", TYPE_SAME);
		_operationKeysTable.put("divideBy", TYPE_SAME);
		_operationKeysTable.put("is", TYPE_SAME);
		_operationKeysTable.put("isNot", TYPE_SAME);
		_operationKeysTable.put("includesAny",TYPE_SAME);
		_operationKeysTable.put("notIncludesAny", TYPE_SAME_UP);
		_operationKeysTable.put("isAnyOf",TYPE_SAME);
		_operationKeysTable.put("isNotAnyOf",TYPE_SAME);
		_operationKeysTable.put("isAllOf",TYPE_SAME);
		_operationKeysTable.put("isExactly",TYPE_SAME);
		_operationKeysTable.put("fallsUnder",TYPE_SAME);
		// A Hashtable keeps the last value put for a key, so these entries replace the TYPE_SAME
		// values stored above for the same keys. As a result, isAllOf, isAnyOf and isNotAnyOf
		// resolve to TYPE_UP.
		_operationKeysTable.put("isAllOf", TYPE_UP);
		_operationKeysTable.put("isAnyOf", TYPE_UP);
		_operationKeysTable.put("isNotAnyOf", TYPE_UP);
		_operationKeysTable.put("includedIn", TYPE_SAME_UP);
		_operationKeysTable.put("remove", TYPE_DOWN_SAME);
		_operationKeysTable.put("append", TYPE_DOWN_SAME);
		_operationKeysTable.put("prepend", TYPE_DOWN_SAME);
		_operationKeysTable.put("includes", TYPE_DOWN_SAME);
		_operationKeysTable.put("isEmpty", TYPE_NONE);
		_operationKeysTable.put("isNotEmpty", TYPE_NONE);
	    _operationKeysTable.put("removeAll", TYPE_NONE);
		_operationKeysTable.put("startsWith", TYPE_SAME);	
		return _operationKeysTable;
	}
    
	
	/**
	 * Returns a new Vector on every call. getFilteredPropertyTypesJava reorders the result in
	 * place, so a shared instance would be altered between calls.
	 */
	public static Vector getNumberVector() {
		Vector vec = new Vector();
		vec.add("java.lang.Integer");
        vec.add("int");
		vec.add("java.lang.Long");
        vec.add("long");
		vec.add("java.lang.Short");
        vec.add("short");
        vec.add("java.math.BigInteger");
        vec.add("java.lang.Number");
		vec.add("java.lang.Float");
        vec.add("float");
		vec.add("java.lang.Double");
        vec.add("double");
        vec.add("java.math.BigDecimal");
        vec.add("java.lang.String");
		return vec;
	}
	public static Vector getDateTimeVector() {
		Vector vec = new Vector(7);
		vec.add("java.util.Date");
		vec.add("java.sql.Date");
		vec.add("java.sql.Time");
		vec.add("java.sql.Timestamp");
		vec.add(Date.class.getName());
		vec.add(Time.class.getName());
        vec.add(PdmTime.class.getName());
		vec.add(Timestamp.class.getName());
		return vec;
	}
	
	/**
	 * Description: Test whether the give statement is valid for the current
	 * 				selected values for left and operation. 
	 * 
	 * @param type the type of the first operand 
	 * @param exps the list to try the creating of an object with
	 * @return boolean indicating whether the statement is valid
	 */
	public boolean isValidValueForType(String type, List exps) {
		boolean isValid = false;

		try {	
			// An empty list throws here, and a null value throws at getClass below; both end in
			// the catch and return false.
			if (exps.get(0) instanceof StatementValue) {
				Object o = ((StatementValue)exps.get(0)).getValue();
				// The type must be a loadable class name. Primitive names such as "int" make
				// forName throw, so the result is false.
				Class cl   = Class.forName(type);
				// The constructor is looked up by the exact runtime class of the value. For
				// example, type "java.lang.Integer" with value "42" uses Integer(String) and
				// succeeds, while "abc" makes the constructor throw and yields false.
				Constructor con = cl.getConstructor(o.getClass());
				con.newInstance(o);

				//if we make it this far then we have successfully created a valid object of the given
				//type and the form value is valid for this type
				isValid = true;
			} else if (exps.get(0) instanceof Operands) {
				// Recurses into the nested operands, so at each level only the first operand is
				// tested.
				isValid = isValidValueForType( type, ((AbstractOperands)exps.get(0)).getOperands());
			} else {
				// Any other kind of first element is rejected by forcing the catch below.
				throw new Exception();
			}
		} catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}		

}
