/*
 * Combines two providers into one: a bean-info provider and a dynamic provider, each initialised
 * with the same resource path, bean class and configuration. getProperties concatenates their
 * results with the bean-info properties first. Queryability follows the bean-info provider,
 * supported type names follow the dynamic provider, and dynamic-property support depends on
 * whether the bean class loads and implements Resource. Subclasses read the stored configuration
 * and bean class through the protected getters, which return null until init runs.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.util.WASUtils;

import java.util.Arrays;
import java.util.Properties;

public class DefaultVocabularyProvider implements IVocabularyProvider {
    private static final Logger log = LogFactory.getLog(DefaultVocabularyProvider.class);
    
    /**
     * Both delegates are created with the instance, so init only hands values to them; it must run
     * before getProperties.
     */
    private IVocabularyProvider _beanInfoProvider = new BeanInfoVocabularyProvider();
    private IVocabularyProvider _dynamicProvider = new DynamicVocabularyProvider();
    private String _beanClass;
    private Properties _configProperties;

    public DefaultVocabularyProvider() {
    }
    
    /**
     * Stores the bean class and configuration for the getters, then initialises both delegates.
     */
    public void init(String resourcePath, String beanClass, Properties props) {
        _beanClass = beanClass;
        _configProperties = props;
        
        _beanInfoProvider.init(resourcePath, beanClass, props);
        _dynamicProvider.init(resourcePath, beanClass, props);
    }
    
    public IProperty[] getProperties(PznContext context) {
        if (log.isEntryExitEnabled()) {
            log.entering(DefaultVocabularyProvider.class.getName(), "getProperties", context); //$NON-NLS-1$
        }
        IProperty[] beaninfoProps = _beanInfoProvider.getProperties(context);
        IProperty[] dynamicProps = _dynamicProvider.getProperties(context);
        
        // For example 3 bean-info and 2 dynamic properties give an array of 5 with the dynamic
        // ones at indexes 3 and 4; neither delegate may return null.
        IProperty[] properties = new IProperty[beaninfoProps.length + dynamicProps.length];
        System.arraycopy(beaninfoProps, 0, properties, 0, beaninfoProps.length);
        System.arraycopy(dynamicProps, 0, properties, beaninfoProps.length, dynamicProps.length);
        
        if (log.isEntryExitEnabled()) {
            log.exiting(DefaultVocabularyProvider.class.getName(), "getProperties", properties); //$NON-NLS-1$
        }
        return properties;
    }
    
    /**
     * Loads and initialises the bean class through the resource class loader and returns true only
     * when it is Resource or a subtype. A null or empty class name, or a class that cannot be
     * loaded, gives false, the latter after logging the error.
     */
    public boolean supportsDynamicProperties() {
        boolean supportsProperties = false;
        if (_beanClass != null && _beanClass.length() > 0) {
            try {
                ClassLoader cl = WASUtils.getResourceClassLoader();
                Class clazz = Class.forName(_beanClass, true, cl);
                supportsProperties = Resource.class.isAssignableFrom(clazz);
            } catch (ClassNotFoundException e) {
                log.error(DefaultVocabularyProvider.class.getName(), "supportsDynamicProperties", 
                                "Could not load class to check for dynamic property support", e); //$NON-NLS-1$
            }
        }
    	return supportsProperties;
    }
    
    public String[] getSupportedDynamicPropertyTypeNames() {
    	return _dynamicProvider.getSupportedDynamicPropertyTypeNames();
    }
    
    protected Properties getConfig() {
    	return _configProperties;
    }
    
    protected String getBeanClass() {
    	return _beanClass;
    }

    public boolean isQueryable() {
        boolean isQueryable = true;
        // Defaults to true when there is no bean-info provider.
        if (_beanInfoProvider != null) {
            isQueryable = _beanInfoProvider.isQueryable();
        }
        return isQueryable;
    }
    
    public String toString() {
        return "[DefaultVocabularyProvider@" + hashCode() //$NON-NLS-1$
        + " supportedDynamicPropertyTypeNames:" + Arrays.asList(getSupportedDynamicPropertyTypeNames()) //$NON-NLS-1$
        + " isQueryable:" + isQueryable() //$NON-NLS-1$
        + " supportsDynamicProperties:" + supportsDynamicProperties() //$NON-NLS-1$
        + " ]"; //$NON-NLS-1$
    }
}
