/*
 * Extends a feature with parameter types, a locale-dependent format and allowed values per locale.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import java.util.Locale;
import java.util.Map;

public interface IFunction extends IFeature {
    public IValueType[] getParameterTypes();
    public String getFormat(Locale locale);
    public Map getAllowedValues(Locale locale);    
}
