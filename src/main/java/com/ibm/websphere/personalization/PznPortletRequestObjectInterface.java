package com.ibm.websphere.personalization;

/**
 * The portlet request as seen by the library; only used as a type.
 */
public interface PznPortletRequestObjectInterface {
}
