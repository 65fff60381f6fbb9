package com.ibm.websphere.personalization.applicationObjects;

/**
 * The application object for the current date and time; known to the library by class name.
 */
public class DateApplicationObject {
}
