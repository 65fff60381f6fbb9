package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.websphere.personalization.ui.PznContext;

import java.util.Properties;

/**
 * IVocabularyProviders get their property
 * metadata from either JavaBeans, resource definitions
 * or dynamic properties.
 *
 */
public interface IVocabularyProvider {
    /**
     * init is called before getProperties; the implementations here keep the bean class and
     * configuration for later calls.
     */
    public void init(String resourceURI, String beanClass, Properties props);
    
    public IProperty[] getProperties(PznContext context);
  
    public boolean supportsDynamicProperties();
    
    public String[] getSupportedDynamicPropertyTypeNames();
    
    public boolean isQueryable();
}
