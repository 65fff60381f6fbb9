// Stand-in for the portal's JNDI naming and user management (com.ibm.portal), which is not published.
package com.ibm.portal.naming;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.um.AttributeDefinition;
import com.ibm.portal.um.PumaHome;
import com.ibm.portal.um.PumaProfile;

/**
 * The portal's user management service, bound in JNDI as the home of the PumaHome portlet service.
 * The user attributes are this stand-in portal's configuration.
 */
final class PortalServices implements PortletServiceHome, PumaHome, PumaProfile {

	static final PortalServices PUMA_HOME = new PortalServices();

	private static final List<AttributeDefinition> USER_ATTRIBUTES = Collections.unmodifiableList(Arrays.asList(
			new Attribute("uid", "String", false, true),
			new Attribute("cn", "String", false, false),
			new Attribute("sn", "String", false, false),
			new Attribute("givenName", "String", false, false),
			new Attribute("preferredLanguage", "String", false, false),
			new Attribute("mail", "String", true, false),
			new Attribute("userPassword", "String", false, false),
			new Attribute("jpegPhoto", "Base64Binary", false, false),
			new Attribute("birthDate", "DateTime", false, false),
			new Attribute("employeeNumber", "Long", false, false),
			new Attribute("age", "Int", false, false),
			new Attribute("salary", "Double", false, false),
			new Attribute("manager", "IdentifierType", false, false)));

	public Object getPortletService(Class serviceInterface) {
		if (serviceInterface != PumaHome.class) {
			throw new IllegalArgumentException("no portlet service " + serviceInterface);
		}
		return this;
	}

	public PumaProfile getProfile() {
		return this;
	}

	public List getDefinedUserAttributeDefinitions() {
		return USER_ATTRIBUTES;
	}

	private static final class Attribute implements AttributeDefinition {
		private final String name, type;
		private final boolean multiValued, readOnly;

		Attribute(String name, String type, boolean multiValued, boolean readOnly) {
			this.name = name;
			this.type = type;
			this.multiValued = multiValued;
			this.readOnly = readOnly;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public boolean isMultiValued() {
			return multiValued;
		}

		public boolean isReadOnly() {
			return readOnly;
		}
	}
}
