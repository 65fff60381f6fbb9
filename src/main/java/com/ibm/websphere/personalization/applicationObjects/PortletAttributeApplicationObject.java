package com.ibm.websphere.personalization.applicationObjects;

/**
 * The application object for portlet request attributes; known to the library by class name.
 */
public class PortletAttributeApplicationObject {
}
