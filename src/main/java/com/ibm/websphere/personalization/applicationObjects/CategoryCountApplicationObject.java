package com.ibm.websphere.personalization.applicationObjects;

/**
 * The application object for category counts; known to the library by class name.
 */
public class CategoryCountApplicationObject {
}
