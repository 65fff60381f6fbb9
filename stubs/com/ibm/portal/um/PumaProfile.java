// Stand-in for the portal's user management and portlet service API (com.ibm.portal), which is not published.
package com.ibm.portal.um;

import java.util.List;

/** Reads the portal's user profiles and their definitions. */
public interface PumaProfile {

	/** The user attributes the portal defines, as AttributeDefinition objects. */
	List getDefinedUserAttributeDefinitions();
}
