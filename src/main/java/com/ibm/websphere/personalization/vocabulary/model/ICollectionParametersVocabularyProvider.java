/*
 * Declares a provider set up from Properties that returns property descriptions for a context and
 * the names of required properties.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.websphere.personalization.ui.PznContext;

import java.util.Properties;

public interface ICollectionParametersVocabularyProvider {
    
    public abstract void init(Properties props);
    
    public abstract IProperty[] getProperties(PznContext context);

    public String[] getRequiredPropertyNames();

}
