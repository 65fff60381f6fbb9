package com.ibm.websphere.personalization.applicationObjects;

/**
 * The application object for session attributes; known to the library by class name.
 */
public class SessionAttributeApplicationObject {
}
