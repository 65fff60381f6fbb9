/*
 * Keeps properties given to addProperty in insertion order and returns them as a new array on each
 * getNestedProperties call; the type name is empty, only single values are allowed and arithmetic
 * is unsupported.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import java.util.ArrayList;

/**
 * 
 * <p>A value type that groups a list of nested properties.</p>
 * 
 */
public class MenuGroupType implements IValueType {

    /**
     * Duplicates are kept, and hasNestedProperties stays false until the first add.
     */
    ArrayList properties = new ArrayList();
    
    public MenuGroupType() {
    }
    
    public String getTypeName() {
        return "";
    }

    public IProperty[] getNestedProperties() {
        
        return (IProperty[])properties.toArray(new IProperty[properties.size()]);
    }
    public boolean hasNestedProperties() {
       
        return properties.size()>0;
    }

    public boolean isMultiValueAllowed() {
     
        return false;
    }

    public boolean supportsArithmetic() {
        return false;
    }
    
    public void addProperty(IProperty p) {
        properties.add(p);
    }

}
