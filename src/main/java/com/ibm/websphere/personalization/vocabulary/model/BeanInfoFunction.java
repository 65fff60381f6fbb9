package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.websphere.personalization.resources.cm.RepositoryProperties;

import java.beans.MethodDescriptor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BeanInfoFunction implements IFunction {
    ////////////////////////////
    // Instance Variables
    ////////////////////////////

    /**
     * The name introspected from the method
     */
    private String _name;

    /**
     * The introspected method descriptor
     */
    private MethodDescriptor _methodDescriptor;
    
    ////////////////////////////
    // Constructors
    ////////////////////////////

    /**
     * <p>
     * Creates a function from a method descriptor.
     * </p>
     * @param methodDescriptor the introspected method descriptor.
     * @param parentName the parent name used as a prefix, or null.
     */
    public BeanInfoFunction(MethodDescriptor methodDescriptor, String parentName) {
        // A non-null parent name becomes a dotted prefix, so parent "address" and method "format"
        // give "address.format".
        _methodDescriptor = methodDescriptor;
        _name = methodDescriptor.getName();
        if (parentName != null) _name = parentName + "." + _name;
    }

    ////////////////////////////
    // IFunction implementation
    ////////////////////////////

    /**
     * <p>
     * Returns the name of this function.
     * </p>
     * 
     * @return the function name.
     */

    public String getName() {
        return _name;
    }

    /**
     * <p>
     * Returns the name of this function to be displayed to the administrator.
     * </p>
     * 
     * @param loc
     *            The locale in which the display name should be localized
     * 
     * @return the display name.
     */

    public String getDisplayName(Locale loc) {
        // The descriptor's display name is used as a lookup key in the locale's repository
        // properties, not shown as it is.
        return new RepositoryProperties(loc).getPropertyName(_methodDescriptor.getDisplayName());
    }

    /**
     * Return the recommended method format. The method format is a parameterized pattern that
     * describes the function name, arguments and how they should be laid out for the function.
     * For example, the substring method could be described as: String.substring({0}, {1}).
     * Note the substituable parameters that are numbered.
     */
    public String getFormat(Locale loc) {
        // A format set in the descriptor's "ibmpzn.methodFormat" attribute is returned unchanged;
        // otherwise one is built from the display name and the parameter count.
        String methodFormat = (String) _methodDescriptor.getValue("ibmpzn.methodFormat");
        if (methodFormat == null) {
            methodFormat = getDisplayName(loc);
            // With two parameters and display name "substring" this yields "substring({0}, {1})";
            // with none, only the display name, with no parentheses.
            int numParameters = getParameterTypes().length;
            if (numParameters > 0) {
                methodFormat += "(";
                for (int i = 0; i < numParameters; i++) {
                    methodFormat += "{" + i + "}";
                    if (i < numParameters - 1) {
                        methodFormat += ", ";
                    }
                }
                methodFormat += ")";
            }
        }

        return methodFormat;
    }

    public Map getAllowedValues(Locale loc) {
        Map allowedValues = new HashMap();
        // Entries come in java.beans "enumerationValues" triples (name, value, initializer
        // string), so element i+1 becomes the key and element i the display value. Six elements
        // give two entries. With no attribute the map is empty.
        Object enumerationObjects[] = (Object[]) _methodDescriptor.getValue("enumerationValues");
        if (enumerationObjects != null) {
            for (int i = 0; i < enumerationObjects.length; i = i + 3) {
                allowedValues.put(enumerationObjects[i + 1], enumerationObjects[i]);
            }
        }
        
        return allowedValues;
    }

    /**
     * <p>
     * Returns the type of this function.
     * </p>
     * 
     * @return the function type.
     */

    public IValueType getType() {
        // The type comes from the shared per-class cache without a property name.
        Class fType = _methodDescriptor.getMethod().getReturnType();
        IValueType functionType = null;
        if (fType != null) {
            functionType = ClassValueType.getValueType(fType);
        }
        return functionType;
    }

    public IValueType[] getParameterTypes() {
        Class[] fTypes = _methodDescriptor.getMethod().getParameterTypes();
        IValueType[] functionTypes = new IValueType[fTypes.length];
        for (int i = 0; i < functionTypes.length; i++) {
            functionTypes[i] = ClassValueType.getValueType(fTypes[i]);
        }
        return functionTypes;
    }

    /**
     * Whether the IFunction object is a dynamic object.
     * 
     * @return true if the function is dynamic, false otherwise.
     */
    public boolean isDynamic() {
        return false;
    }
}
