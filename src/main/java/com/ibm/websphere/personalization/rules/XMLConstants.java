package com.ibm.websphere.personalization.rules;

/**
 * Names shared by the code that reads and writes rule XML. The library uses none of them
 * through this interface, so it declares none.
 */
public interface XMLConstants {
}
