// Stand-in for the portal's user management and portlet service API (com.ibm.portal), which is not published.
package com.ibm.portal.um;

/** The portal user management service. */
public interface PumaHome {

	PumaProfile getProfile();
}
