package com.ibm.websphere.personalization.applicationObjects;

/**
 * The application object for action counts; known to the library by class name.
 */
public class ActionCountApplicationObject {
}
