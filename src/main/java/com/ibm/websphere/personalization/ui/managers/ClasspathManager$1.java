/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.ibm.websphere.personalization.ui.managers;

class ClasspathManager$1 {}
