// Stand-in for the portal's user management and portlet service API (com.ibm.portal), which is not published.
package com.ibm.portal.portlet.service;

/** The home of a portlet service, as found in JNDI under portletservice/... */
public interface PortletServiceHome {

	/** The service implementing the given interface. */
	Object getPortletService(Class serviceInterface);
}
