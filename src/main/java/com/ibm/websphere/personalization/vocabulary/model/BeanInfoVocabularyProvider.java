/*
 * Builds rule vocabulary properties for one bean class through JavaBeans introspection. The class
 * is set in one of two ways: by name through the three-argument init, in which case
 * getResourceClass loads it lazily through the resource class loader, or directly with a
 * parent-name prefix through the two-argument init. getProperties wraps each introspected property
 * descriptor in a BeanInfoProperty. isQueryable reads a flag from the bean descriptor.
 * Introspection and loading failures are logged rather than thrown.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.util.WASUtils;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BeanInfoVocabularyProvider implements IVocabularyProvider {

    /**
     * The trace logger for this class
     */
    private final static Logger log = LogFactory.getLog(BeanInfoVocabularyProvider.class);

    ////////////////////////////
    // Instance Variables
    ////////////////////////////

    private String _resourceClassName;
    private Class _resourceClass;
    private boolean _areAllPropertiesMV = false;
    private String _parentPropertyName;
    ////////////////////////////
    // IVocabularyProvider implementation
    ////////////////////////////

    public void init(String name,
            String type,
            Properties props) {
        // Only the type is kept, as the class name; name and props are ignored.
        // _parentPropertyName stays as it was, so properties from this path get unprefixed names
        // unless the other init ran before. A class already set or loaded stays cached, because
        // getResourceClass loads only when _resourceClass is null.
        _resourceClassName = type;
    }

    public void init(Class resourceClass, String parentPropertyName) {
        _resourceClass = resourceClass;
        _resourceClassName = resourceClass.getName();
        _parentPropertyName = parentPropertyName;
    }
    
    /**
     * The context is not consulted, so every caller gets the same introspection result.
     */
    public IProperty[] getProperties(PznContext context) {
        return getProperties();
    }
    
    protected IProperty[] getProperties() {
        if (log.isEntryExitEnabled()) log.entering(
                BeanInfoVocabularyProvider.class.getName(),
        "getProperties");
        
        List result = new ArrayList();
        
        try {
            if (log.isDebugEnabled())
                log.debug("getProperties", "getResourceClass()", getResourceClass());
            
            // The ClassNotFoundException from getResourceClass and the IntrospectionException from
            // getBeanInfo both arise before the loop, so either failure leaves the result empty.
            PropertyDescriptor[] descriptors = 
                Introspector.getBeanInfo(getResourceClass()).getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++) {
                //get rid of the "class" property
                if(!"class".equals(descriptors[i].getName())) {
                    result.add(new BeanInfoProperty(descriptors[i], _parentPropertyName));
                }
            }
        } catch (IntrospectionException ie) {
            log.error(BeanInfoVocabularyProvider.class.getName(),
                "getProperties", "can't introspect the collection type", ie);
        } catch (ClassNotFoundException cne) {
            // A missing class is reported only at debug level, so with debug off it silently
            // yields no properties.
            if (log.isDebugEnabled())
                log.debug("getProperties", "unable to find the class", cne.getMessage());
        }
        
        
        
        if (log.isEntryExitEnabled()) log.exiting(
                BeanInfoVocabularyProvider.class.getName(),
                "getProperties", result);
        
        // Never null; on any failure this is a zero-length array.
        return (IProperty[])result.toArray(new IProperty[result.size()]);
    }

    public boolean supportsDynamicProperties() {
        return false;
    }

    public String[] getSupportedDynamicPropertyTypeNames() {
        return new String[0];
    }

    /**
     * The flag is only stored and returned here. ClassValueType sets it to whether the outer type
     * is an array.
     */
    public void setMultiValue(boolean val) {
        _areAllPropertiesMV = val;
    }

    public boolean isMultiValue() {
        return _areAllPropertiesMV;
    }

    protected Class getResourceClass() throws ClassNotFoundException {
        if (_resourceClass == null) {
            _resourceClass = Class.forName(_resourceClassName, true, WASUtils.getResourceClassLoader());
        }
        
        return _resourceClass;
    }

    /**
     * Defaults to true when the class can't be found, can't be introspected, or has no
     * "isQueryable" attribute. Any attribute value other than Boolean.TRUE gives false. For
     * example, the String "true" yields false, because Boolean.TRUE.equals("true") is false.
     */
    public boolean isQueryable() {
        boolean isQueryable = true;
        try {
            // The class given to init, or else the one loaded by name through the resource class
            // loader.
            Class cl = getResourceClass();
            BeanDescriptor descriptor = Introspector.getBeanInfo(cl).getBeanDescriptor();
            if (descriptor.getValue("isQueryable") != null) {
                isQueryable = Boolean.TRUE.equals(descriptor.getValue("isQueryable"));
            }
        } catch (ClassNotFoundException e) {
            if (log.isDebugEnabled())
                log.debug("isQueryable", "Could not find bean class", _resourceClassName);            
        } catch (IntrospectionException e) {
            if (log.isDebugEnabled())
                log.debug("isQueryable", "Could not get bean info object");            
        }

        return isQueryable;
    }
}
