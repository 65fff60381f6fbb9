/*
 * Holds the attributes of one vocabulary property in mutable fields set by the provider that
 * builds it, and reads or writes its value on a Resource under the property's name. Types given as
 * a Class are converted through ClassValueType. The display name falls back to a
 * RepositoryProperties lookup for the locale when none was set, and the queryable and profilable
 * flags default to true while unset. Picker access reuses the plain value access.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.cm.RepositoryProperties;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Default implementation of the IPickableProperty interface.
 * Contains getter/setters for all supported property attributes.   
 * 
 */
public class PropertyImpl implements IPickableProperty{
    private static final Logger log = LogFactory.getLog(PropertyImpl.class);

    private String _name;
    private String _displayName;
    private ResourceBundle _bundle;
    private IValueType _type;
    /**
     * Boxed so that null means unset, in which case both getters return true.
     */
    private Boolean _queryable;
    private Boolean _profilable;
    private Map _allowedValues;
    private boolean _readOnly;
    private boolean _dynamicProperty;
    private boolean _implied;
    private boolean _directEditAllowed = false;
    private boolean _allowedInSort = true;
    private String _pickerType;

    public PropertyImpl(String name) {
        this._name = name;
    }
    
    /**
     * A Class type passes through ClassValueType.getValueType, so the stored type is always an
     * IValueType.
     */
    public PropertyImpl(String name, Class type) {
        this._name = name;
        setType(type);
    }
    
    public PropertyImpl(String name, IValueType type) {
        this._name = name;
        setType(type);
    }
    
    public String getName() {
        return _name;
    }
    
    /**
     * Without an explicit display name, each call builds a RepositoryProperties for the locale and
     * looks up the property name; a set name is returned for every locale.
     */
    public String getDisplayName(Locale locale) {
        
    	if (_displayName == null) {
    		RepositoryProperties prop = new RepositoryProperties(locale);
    		
    		return prop.getPropertyName(_name, true);
    	}
    	return _displayName;
    }
    
    public void setDisplayName(String name) {
        this._displayName = name;        
    }
    
    public IValueType getType() {
        return _type;
    }
    
    public void setType(Class propertyType){
         setType(ClassValueType.getValueType(propertyType));
    }
    
    public void setType(IValueType propertyType) {
        if (log.isDebugEnabled()) {
            log.debug("setType", "type " + this._type); //$NON-NLS-1$ //$NON-NLS-2$
        }
        this._type = propertyType;
    }
    
    public Map getAllowedValues(Locale locale) {
        
    	return _allowedValues;
    }
    
    public void setAllowedValues(Map allowedValues) {
        this._allowedValues = allowedValues;
    }
    
    public boolean isDynamic() {
        return _dynamicProperty;
    }
    
    public void setDynamic(boolean dynamicProperty) {
        this._dynamicProperty = dynamicProperty;
    }
    
    public boolean isImplied() {
        return _implied;
    }
    
    public void setImplied(boolean implied) {
        this._implied = implied;
    }
    
	public boolean isReadOnly() {
	    return _readOnly;
	}
	
	public void setReadOnly(boolean readOnly) {
		_readOnly = readOnly;
	}
	public boolean isPropertyQueryable() {
	    if (_queryable != null) {
	        return _queryable.booleanValue();
	    }
	    return true;
	}
	
	public boolean isPropertyProfilable() {
	    if (_profilable != null) {
	        return _profilable.booleanValue();
	    }
	    return true;
	}
	
	public void setPropertyQueryable(Boolean queryable) {
	    this._queryable = queryable;
	}
	
	public void setPropertyProfilable(Boolean profilable) {
	    this._profilable = profilable;
	}
	
    /**
     * The resource must be a Resource, or a ClassCastException results; the property name is the
     * key for both get and put.
     */
    public Object getValue(Object resource){
        return ((Resource)resource).get(getName());
    }
    
    public void setValue(Object resource, Object value){
        ((Resource)resource).put(getName(), value);
    }
    
    public String toString() {
    	return "[@" + "PropertyImpl" + "  propertyType=" + getType() + " name=" + getName() + "]";
    }

	public void setDirectEditAllowed(boolean allowed) {
		_directEditAllowed = allowed;
		
	}
	
	/**
	 * Direct editing is allowed when set explicitly, or when allowed values are null or empty; for
	 * example a property with a two-entry map and the flag unset is not directly editable. The
	 * null locale is harmless here because this class's getAllowedValues ignores it.
	 */
	public boolean isDirectEditAllowed(){
		return _directEditAllowed || getAllowedValues(null) == null || getAllowedValues(null).isEmpty();
	}
	public String getPickerType() {
		return this._pickerType;
	}

	public void setPickerType(String pickerType) {
		this._pickerType = pickerType;
	}

	 
	/**
	 * Picker access is the same as getValue and setValue, so a picker value is stored under the
	 * property name.
	 */
	public Object getPickerValue(Object resource){
		return this.getValue(resource);
	}

	public void setPickerValue(Object resource, Object value){
		this.setValue(resource,value);
	}

	public void setAllowedInSort(boolean allowed) {
		_allowedInSort  = allowed;
	}

	public boolean isAllowedInSort(){
		return _allowedInSort;
	}
}
