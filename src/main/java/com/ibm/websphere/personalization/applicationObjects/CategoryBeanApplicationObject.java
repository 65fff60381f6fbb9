package com.ibm.websphere.personalization.applicationObjects;

/**
 * The application object for the content categories of the current visit; known to the library by class name.
 */
public class CategoryBeanApplicationObject {
}
