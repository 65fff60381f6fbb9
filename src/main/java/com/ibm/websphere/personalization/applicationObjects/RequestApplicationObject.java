package com.ibm.websphere.personalization.applicationObjects;

/**
 * The application object for the attributes of the current request; known to the library by class name.
 */
public class RequestApplicationObject {
}
