package com.ibm.websphere.personalization.vocabulary.model;

/**
 * Default implementation of the IValueType interface.
 */
public class ValueTypeImpl implements IValueType {

    private String _typeName;
    private IProperty[] _nestedProperties;
    /**
     * Fixed at construction; there is no setter.
     */
    private boolean _mv;
  
    public ValueTypeImpl(String typeName, IProperty[] nestedProperties, boolean multi) {
        this._typeName = typeName;
        // The array is kept and returned as given, not copied.
        this._nestedProperties = nestedProperties;
        this._mv = multi;
    }
    /* 
     * (non-Javadoc)
     * @see com.ibm.websphere.personalization.vocabulary.model.IValueType#getTypeName()
     */
    public String getTypeName() {
        return _typeName;
    }
    /* 
     * return the NestedProperties
     * (non-Javadoc)
     * @see com.ibm.websphere.personalization.vocabulary.model.IValueType#getNestedProperties()
     */
    public IProperty[] getNestedProperties() {
        return _nestedProperties;
    }
    /*
     * whether there are any nested properties
     */
    public boolean hasNestedProperties() {
        // False for both a null and an empty array.
        return _nestedProperties != null && _nestedProperties.length > 0;
    }
    /*
     * return the multi-value boolean value
     */
    public boolean isMultiValueAllowed() {
        return _mv;
    }
 
    public boolean supportsArithmetic() {
        // Never supports arithmetic, whatever the type name.
        return false;
    }

   
}
