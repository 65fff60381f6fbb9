package com.ibm.websphere.personalization.applicationObjects;

/**
 * Marks an application object class whose properties are dynamic: its vocabulary comes from the
 * dynamic properties kept in the repository rather than from its bean getters.
 */
public interface DynamicApplicationObject {
}
