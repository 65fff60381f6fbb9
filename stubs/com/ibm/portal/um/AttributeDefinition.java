// Stand-in for the portal's user management and portlet service API (com.ibm.portal), which is not published.
package com.ibm.portal.um;

/** The definition of a user attribute. */
public interface AttributeDefinition {

	String getName();

	/** The type name: DateTime, String, Long, Int, Double, Base64Binary or another portal type. */
	String getType();

	boolean isMultiValued();

	boolean isReadOnly();
}
