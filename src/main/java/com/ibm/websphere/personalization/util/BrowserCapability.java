package com.ibm.websphere.personalization.util;

/**
 * The browser-capability application object; the library uses only its class name as a key.
 */
public class BrowserCapability {
}
