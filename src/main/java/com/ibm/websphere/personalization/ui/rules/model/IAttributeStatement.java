package com.ibm.websphere.personalization.ui.rules.model;

/**
 * An expression naming a property, its type in the rule model and in Java, and its source as a
 * resource collection or bean name. It also carries the id of the PznContext it belongs to, so one
 * caller can hold several contexts.
 */
public interface IAttributeStatement extends IExpression {
	final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Return the property name as a String.
	 * @return String name of the property.
	 */
	public String getPropertyName();

	/**
	 * Return the property type as a String.
	 * @see Condition
	 * @return String property type.
	 */
	public String getPropertyType();

	/**
	 * Return the java representation of the property type as a String.
	 * @return String java representation of the property type.
	 */
	public String getPropertyTypeJava();

	/**
	 * Return the JCD Resource Collection  as a String.
	 * @return String guaranteed not to be an XML defined string.
	 */
	public String getResourceCollection();

	/**
	 * Return the BEAN Name as a String.
	 * @return String guaranteed not to be an XML defined string.
	 */
	public String getBeanName();

	/**
	 * Set the property name as a String.
	 * @param propertyName name of the property.
	 */
	public void setPropertyName(String propertyName);

	/**
	 * Set the property type as a String.
	 * @see Condition
	 * @param propertyType .
	 */
	public void setPropertyType(String propertyType);

	/**
	 * Set the java representation of the property type.
	 * @param propertyTypeJava java representation of the property type.
	 */
	public void setPropertyTypeJava(String propertyTypeJava);

	/**
	 * Set the JCD Resource Collection  as a String.
	 * @param resourceCollection String guaranteed not to be an XML defined
	 * string.
	 */
	public void setResourceCollection(String resourceCollection);

	/**
	 * Set the BEAN Name as a String.
	 * @param newStringValue String guaranteed not to be an XML defined string.
	 */
	public void setBeanName(String newStringValue);

	/**
	 * Describe the logic for the current instance.
	 * @see Condition
	 * @return boolean true if this has a current instance.
	 */
	public boolean isCurrentInstance();

	/**
	 * Determine whether the bean specified is valid.
	 * @return boolean true if the bean property used is valid.
	 */
	public boolean isBeanPropertyValid();

	/**
	 * Retrieves PZNContext GUID to support multiple PZNContext structures per caller
	 * @return String
	 */
	public String getPznContextId();

	/**
	 * Sets pzncontext id to support multiple pzn context structures per caller.
	 * @see com.ibm.websphere.personalization.ui.data.impl.PznContextImpl
	 */
	public void setPznContextId(String newPzncontextId);

	/**
	 * @see AbstractRootRule#reset() 
	 */
	public void reset();

	/**
	 * @see AbstractRootRule#isValid()
	 */
	public boolean isValid();
}
