package com.ibm.websphere.personalization.vocabulary.model;

/**
 * Describes a value type by name, nested properties, multi-value permission and arithmetic
 * support.
 */
public interface IValueType {

    public String getTypeName();
    public IProperty[] getNestedProperties();
    public boolean hasNestedProperties();
   public boolean isMultiValueAllowed();
    
    public boolean supportsArithmetic();
}
