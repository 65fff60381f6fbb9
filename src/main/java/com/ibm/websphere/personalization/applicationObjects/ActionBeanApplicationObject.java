package com.ibm.websphere.personalization.applicationObjects;

/**
 * The application object for the actions of the current visit; known to the library by class name.
 */
public class ActionBeanApplicationObject {
}
