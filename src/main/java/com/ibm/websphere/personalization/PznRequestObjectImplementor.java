package com.ibm.websphere.personalization;

/**
 * The request object of a caller outside a servlet or portlet request; it carries nothing.
 */
public class PznRequestObjectImplementor {
}
