package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.cm.RepositoryProperties;
import com.ibm.websphere.personalization.util.WASUtils;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * Default implementation for all IPickableProperty's
 * providers.
 * </p>
 * 
 *
 */
public class BeanInfoProperty implements IPickableProperty {
    /**
     * The trace logger for this class
     */
    private final static Logger log = LogFactory.getLog(BeanInfoProperty.class);

    ////////////////////////////
    // Instance Variables
    ////////////////////////////

    /**
     * The name introspected from the bean.
     */
    private String _name;

    /**
     * The IBM Extended bean descriptor
     */
    private PropertyDescriptor _propertyDescriptor;

    /**
     * The picker type of the property.
     */
    private String _pickerType;

    /**
     * The property type of the property
     */
    private IValueType _propertyType;

    ////////////////////////////
    // Constructors
    ////////////////////////////
    /**
     * Creates an IPickableProperty implementation.
     * 
     * @param propertyDescriptor
     *            the introspected property descriptor.
     * @param parentPropertyName
     *            the parent property name used as a prefix, or null.
     */
    public BeanInfoProperty(PropertyDescriptor propertyDescriptor, String parentPropertyName) {
        super();

        _propertyDescriptor = propertyDescriptor;

        _name = propertyDescriptor.getName();
        // A non-null parent name becomes a dotted prefix, so parent "address" and property "city"
        // give "address.city".
        if (parentPropertyName != null) _name = parentPropertyName + "." + _name;

        // Null when the descriptor has no "pickerType" attribute.
        _pickerType = (String) propertyDescriptor.getValue("pickerType");

    }

/*----------------------------------------------------------------------------*/
    // IPickableProperty operations
    ////////////////////////////

    /**
     * <p>
     * Get the name of the property. This name uniquely identifies the property within the
     * vocabulary and is essentially a variable name for referencing the property in rules.
     * </p>
     * 
     * @return the property name
     */
    public String getName() {
        return _name;
    }

    /**
     * <p>
     * Returns a user friendly name for the property. The name is suitable for display within user
     * interfaces such as pickers.
     * </p>
     * 
     * @param loc
     *            The {@link java.util.Locale}in which the display name should be localized
     * @return the user friendly name for the property.
     */
    public String getDisplayName(Locale loc) {
        return new RepositoryProperties(loc).getPropertyName(_propertyDescriptor.getDisplayName());
    }

    /**
     * <p>
     * Returns the type of the property.
     * </p>
     * 
     * @return the property type.
     */
    public IValueType getType() {
        // Resolved on first call and cached; later calls return the same value.
        if (_propertyType == null) {
            
            if (_propertyDescriptor.getValue("ibmpzn.authoringPropertyType") != null) {
                /*
                 * this is an override of the property type that the IBM extended property descriptor
                 * can provide to handle interfaces and anything else that would not introspect
                 * properly (because of the possibility of the class actually being something
                 * other than the introspected type
                 */
                try {
                    // The override class is loaded and initialized through the resource class
                    // loader, not the loader of this class.
                    _propertyType =  ClassValueType.getValueType(
                            Class.forName(
                                    (String)_propertyDescriptor.getValue("ibmpzn.authoringPropertyType"), 
                                    true, 
                                    WASUtils.getResourceClassLoader()));
                } catch (ClassNotFoundException e) {
                    // A missing override class is only logged, and the null type makes the code
                    // fall back to the introspected type below.
                    log.error(BeanInfoProperty.class.getName(),
                    "getType", "unable to override introspected property type " +
                    "with PropertyDescriptor custom type", e);
                }
            }
            
            if (_propertyType == null) {
                // The property name is passed so nested properties of this type are prefixed with
                // it, as in "address.city".
                _propertyType = ClassValueType.getValueType(
                        _propertyDescriptor.getPropertyType(),
                        getName());
            }
        }
        return _propertyType;
    }

    /**
     * <p>
     * Returns a collection of allowed values that can be specified for the property when it is used
     * in rules. If no allowed values have been defined, this method returns an empty map.
     * </p>
     * 
     * @param loc
     *            The {@link java.util.Locale}in which the localized values should be returned
     * @return the collection of allowed values for the property.
     */
    public Map getAllowedValues(Locale loc) {
        Map allowedValues = new HashMap();
        Object enumerationObjects[] = (Object[]) _propertyDescriptor.getValue("enumerationValues");
        if (enumerationObjects != null) {
            for (int i = 0; i < enumerationObjects.length; i = i + 3) {
                allowedValues.put(enumerationObjects[i + 1], enumerationObjects[i]);
            }
        }
        return allowedValues;
    }

    /**
     * <p>
     * Returns a value that indicates whether the property can be used in the VALUE and WHERE
     * clauses of a query parameters object.
     * </p>
     * 
     * @return a value indicating whether the property can be used in a VALUE and WHERE clause of a
     *         query parameters object.
     */
    public boolean isPropertyQueryable() {
        Object val = _propertyDescriptor.getValue("ibmwcp.isSupportedInWhereClause");
        // An absent attribute counts as queryable; a present value counts only when it is Boolean
        // true, so the string "true" yields false.
        return val == null || (val instanceof Boolean && ((Boolean) val).booleanValue());
    }

    /**
     * <p>
     * Returns a value that indicates whether the property can be profiled.
     * </p>
     * 
     * @return a value indicating whether the property can be profiled.
     */
    public boolean isPropertyProfilable() {
        return true;
    }

    public boolean isDynamic() {
        return false;
    }

    public boolean isImplied() {
        return true;
    }

    public boolean isAllowedInSort() {
        return true;
    }

    public boolean isDirectEditAllowed() {
        boolean directEditAllowed;
        // The locale is not used when building allowed values, so null is accepted. This map is
        // never null, so the null check alone never decides the result.
        Map allowedValues = getAllowedValues(null);
        Object forceDirectEdit = _propertyDescriptor.getValue("ibmpzn.forceDirectEdit");
        // Free editing is allowed when no allowed values are defined, or when
        // "ibmpzn.forceDirectEdit" reads "true" in any case.
        directEditAllowed = allowedValues == null || allowedValues.isEmpty() || forceDirectEdit != null && forceDirectEdit.toString().equalsIgnoreCase("true");
        return directEditAllowed;
    }
    
    /* Returns whether the property is read-only.
     * 
     *
     */
    public boolean isReadOnly() {
        // A property without a setter is read-only even when it is not a primary key.
        return isPrimaryKey() || _propertyDescriptor.getWriteMethod() == null;
    }

    protected boolean isPrimaryKey() {
        // With no "ibm-ws-studio-primary-key" attribute the property counts as a primary key, and
        // so as read-only.
        Object val = _propertyDescriptor.getValue("ibm-ws-studio-primary-key");
        //by default, assume that the property is a primary key property
        return val == null || (val instanceof Boolean && ((Boolean) val).booleanValue());
    }
    
    ////////////////////////////
    // Overrides of Object
    ////////////////////////////
    /**
     * Generates a debug string for the property
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("[BeanInfoProperty@").append(this.hashCode());
        sb.append(" name=").append(_name);
        sb.append(" pickerType=" + getPickerType());
        // Calling getType here may resolve and cache the type and log a class-loading error.
        sb.append(" propertyType=" + getType());
        sb.append(" isDynamicProperty=" + isDynamic());
        sb.append(" isImplied=" + isImplied());
        sb.append(" isPropertyQuantifiable=" + isPropertyQueryable());
        sb.append(" isReadOnly=" + isReadOnly());
        sb.append("]");

        return sb.toString();
    }

    //////////////////////////////
    // IPickableProperty implementation
    //////////////////////////////
    /**
     * Returns the value for the property from the object
     */
    public Object getValue(Object obj) {
        Object value = null;
        try {
            if (_propertyDescriptor.getReadMethod() != null) {
                // With no getter, or when the call throws, the result is null, so a null return
                // does not tell these cases apart from a null property value.
                value = _propertyDescriptor.getReadMethod().invoke(obj, (Object[]) null);
            }
        } catch (Exception e) {
            log.error(BeanInfoProperty.class.getName(),
                    "getValue", "Could not read value from property", e);
        }
        return value;
    }

    /**
     * Sets the value of the property into the object
     */
    public void setValue(Object obj, Object val) {
        try {
            if (_propertyDescriptor.getWriteMethod() != null) {
                // With no setter this does nothing. A failing setter is logged and not rethrown,
                // so callers cannot tell whether the value was stored.
                _propertyDescriptor.getWriteMethod().invoke(obj, val);
            }
        } catch (Exception e) {
            log.error(BeanInfoProperty.class.getName(),
                    "setValue", "Could not write value into property", e);
        }
    }

    /**
     * Returns the picker type value for the property.
     */
    public String getPickerType() {
        return _pickerType;
    }

    /**
     * Gets the value that the picker should display
     */
    public Object getPickerValue(Object obj) {
        return getValue(obj);
    }

    /**
     * Sets the value from the picker into the object
     */
    public void setPickerValue(Object obj, Object val) {
        setValue(obj, val);
    }

}
