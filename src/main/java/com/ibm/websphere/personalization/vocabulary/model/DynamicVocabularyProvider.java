/*
 * Turns dynamic-property definitions stored under a resource path into vocabulary properties.
 * getProperties asks a PznDynamicPropertiesManager for all definitions under the path given to
 * init, wraps each as a DynamicProperty, loads its declared type class through the resource class
 * loader and builds a dynamic PropertyImpl from its name, type and display name. Definitions whose
 * type class cannot be loaded are logged at debug level and skipped. It always reports
 * dynamic-property support and queryability, offers a fixed list of type names and returns no
 * functions.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.beanmr.Date;
import com.ibm.websphere.personalization.ui.beanmr.Day;
import com.ibm.websphere.personalization.ui.beanmr.Group;
import com.ibm.websphere.personalization.ui.beanmr.Month;
import com.ibm.websphere.personalization.ui.beanmr.PdmTime;
import com.ibm.websphere.personalization.ui.beanmr.Person;
import com.ibm.websphere.personalization.ui.beanmr.Time;
import com.ibm.websphere.personalization.ui.beanmr.Timestamp;
import com.ibm.websphere.personalization.ui.beanmr.Weekday;
import com.ibm.websphere.personalization.ui.beanmr.Year;
import com.ibm.websphere.personalization.ui.managers.PznDynamicPropertiesManager;
import com.ibm.websphere.personalization.ui.resources.model.DynamicProperty;
import com.ibm.websphere.personalization.util.WASUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class DynamicVocabularyProvider implements IVocabularyProvider {
    private static final Logger log = LogFactory.getLog(DynamicVocabularyProvider.class);

    /**
     * Fully qualified class names offered for dynamic properties;
     * getSupportedDynamicPropertyTypeNames hands callers this same array.
     */
    public final static String[] ALL_SUPPORTED_DYNAMIC_PROPERTY_TYPES = new String[] 
            {
                String.class.getName(),
                Vector.class.getName(),
                Integer.class.getName(),
                Float.class.getName(),
                Boolean.class.getName(),
                Timestamp.class.getName(),
                Date.class.getName(),
                Time.class.getName(),
                PdmTime.class.getName(),
                Weekday.class.getName(), 
                Day.class.getName(), 
                Year.class.getName(), 
                Month.class.getName(), 
                Person.class.getName(), 
                Group.class.getName()
            };
    
    /**
     * Path under which getProperties looks up definitions; null until init runs.
     */
    private String _resourcePath;
    private Properties _config;
    
    public void init(String resourceURI, String beanClass, Properties config) {
        _resourcePath = resourceURI;
        _config = config;
    }
    
	public IProperty[] getProperties(PznContext context) {
	    if (log.isEntryExitEnabled()) {
            log.entering(DynamicVocabularyProvider.class.getName(), "getDynamicProperties", new Object[] {context} ); //$NON-NLS-1$
        }
	    
	    
	    // A new manager is created for each call, bound to this call's context and the path set by
	    // init.
	    PznDynamicPropertiesManager dynamicPropertiesManager = new PznDynamicPropertiesManager(context, _resourcePath);
	    
    	Enumeration dynamicProperties = dynamicPropertiesManager.findAllResources(context.getRequestContext());
    	List list = new ArrayList();
    	// A null enumeration counts as no definitions and gives an empty array; each element is
    	// cast to CmResource outside the try, so another element type fails the whole call.
    	while ((dynamicProperties != null) && (dynamicProperties.hasMoreElements())) {
    	    DynamicProperty dynamicProperty = new DynamicProperty((CmResource) dynamicProperties.nextElement(), context);
    	    try {

    	        PropertyImpl property = new PropertyImpl(dynamicProperty.getPropertyName());
    	        ClassLoader cl = WASUtils.getResourceClassLoader();
                // The stored type must be a fully qualified class name visible to the resource
                // class loader; loading it also initialises the class.
                Class clazz = Class.forName(dynamicProperty.getPropertyType(), true, cl);
				property.setType( clazz);
                property.setDisplayName(dynamicProperty.getPropertyDisplayName());
    	        property.setDynamic(true);
    	        
    	        list.add(property);
    	    } catch (ClassNotFoundException e) {
    	        if (log.isDebugEnabled()) {
    	            log.debug("getDynamicProperties", "can't create property with type", dynamicProperty.getPropertyType()); //$NON-NLS-1$ //$NON-NLS-2$
    	        }
    	        log.debug("getDynamicProperties", "Invalid property definition", e); //$NON-NLS-1$ //$NON-NLS-2$
    	    }
    	    
    	}
    	
	    if (log.isEntryExitEnabled()) {
            log.exiting(DynamicVocabularyProvider.class.getName(), "getDynamicProperties", list); //$NON-NLS-1$
        }
	    return (IProperty[])list.toArray(new IProperty[list.size()]);
	}

	public boolean supportsDynamicProperties() {
		return true;
	}

    public String[] getSupportedDynamicPropertyTypeNames() {
    	return ALL_SUPPORTED_DYNAMIC_PROPERTY_TYPES;
    }
    
    public boolean isQueryable() {
        return true;
    }

    /**
     * Shared empty array returned by getFunctions, so no array is allocated per call.
     */
    private static final IFunction[] FUNCTIONS = new IFunction[0];
	public IFunction[] getFunctions(PznContext context) {
	    return FUNCTIONS;
	}
}
