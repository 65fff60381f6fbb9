/*
 * Declares a named vocabulary entry with a locale-dependent display name, dynamic flag and value
 * type.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import java.util.Locale;

public interface IFeature {
    public String getName();
    public String getDisplayName(Locale locale);
    
    public boolean isDynamic();

	   public IValueType getType();
}
