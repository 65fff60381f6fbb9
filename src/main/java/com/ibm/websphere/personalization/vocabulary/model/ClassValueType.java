/*
 * Describes a Java class as a rule value type. It records whether the class is multi-valued
 * (array, Collection or Enumeration), whether it supports arithmetic (numbers, dates and numeric
 * primitives), and which nested bean properties it has. Instances come only from the static
 * getValueType factories. These cache one instance per class and property name in a static
 * two-level Hashtable, so repeated lookups return the same object. Nested properties are built
 * lazily through BeanInfoVocabularyProvider, whose BeanInfoProperty objects call back into
 * getValueType from getType, so a bean graph is introspected one level at a time on demand.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class ClassValueType implements IValueType {

    /**
     * The trace logger for this class
     */
    private final static Logger log = LogFactory.getLog(ClassValueType.class);

    /**
     * Cached for simple types, so that getNestedProperties stores a non-null value and never
     * introspects those classes again.
     */
    private final static IProperty[] EMPTY_PROPERTIES = new IProperty[0];
    /**
     * Compared against Class.getName of the (component) class, so primitives appear under their
     * keywords, such as "int".
     */
    private final static Set SIMPLE_TYPES_CLASS_NAMES = new HashSet();
    static {
        SIMPLE_TYPES_CLASS_NAMES.add("class"); // property found at the end of the introspection of
                                               // an object
        SIMPLE_TYPES_CLASS_NAMES.add(Class.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Number.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(BigDecimal.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(BigInteger.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Byte.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Double.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Float.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Integer.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Long.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Short.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(String.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Date.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(java.sql.Date.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Time.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Timestamp.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Byte.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(Boolean.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(boolean.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(byte.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(int.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(short.class.getName());
        SIMPLE_TYPES_CLASS_NAMES.add(long.class.getName());
    }
    
    private Class _propertyClass;
    private String _propName;
    private boolean _multiValueAllowed;
    private boolean _supportsArithmetic;
    /**
     * Null until getNestedProperties first runs with a non-null class.
     */
    private IProperty[] _nestedProperties;

    /**
     * Two-level cache: class maps to a table keyed by property name, or by NO_PROPERTY_NAME when no
     * name is given.
     */
    private static Hashtable typeListMap = new Hashtable();
    /**
     * A sentinel key is needed because Hashtable rejects null keys, so a missing property name
     * can't be stored as null.
     */
    private static final String NO_PROPERTY_NAME = "ClassValueType.NO_TYPE";
    /**
     * The first lookup runs without the outer lock. On a miss, it checks again while holding
     * typeListMap, then stores the found or new table back under the same class key. propertyClass
     * must not be null, since Hashtable.get(null) throws NullPointerException.
     */
    private static Hashtable getTypeMap(Class propertyClass) {
        Hashtable typeList = (Hashtable)typeListMap.get(propertyClass);
        if (typeList == null) {
            synchronized (typeListMap) {
                typeList = (Hashtable)typeListMap.get(propertyClass);
                if (typeList == null) {
                    typeList = new Hashtable();
                }
                typeListMap.put(propertyClass, typeList);
            }
        }
        return typeList;
    }
    
    /**
     * propName must be non-null for the same Hashtable reason; callers without a name use the
     * one-argument form, which keys by NO_PROPERTY_NAME.
     */
    public static ClassValueType getValueType(Class propertyClass, String propName) {
        Hashtable typeList = getTypeMap(propertyClass);
        ClassValueType valueType = (ClassValueType)typeList.get(propName);
        if (valueType == null) {
            valueType = new ClassValueType(propertyClass, propName);
            typeList.put(propName, valueType);
        }
        return valueType;
    }
    public static ClassValueType getValueType(Class propertyClass) {
        Hashtable typeList = getTypeMap(propertyClass);
        ClassValueType valueType = (ClassValueType)typeList.get(NO_PROPERTY_NAME);
        if (valueType == null) {
            valueType = new ClassValueType(propertyClass);
            typeList.put(NO_PROPERTY_NAME, valueType);
        }
        return valueType;
    }
    
    /**
     * Both flags depend only on the class, which never changes after construction, so they are
     * computed once here rather than on each query.
     */
    private ClassValueType(Class propertyClass, String propName) {
        super();
        _propertyClass = propertyClass;
        _propName = propName;
        _multiValueAllowed = findIsMultiValueAllowed();
        _supportsArithmetic = findSupportsArithmetic();
    }

    private ClassValueType(Class propertyClass) {
        this(propertyClass, null);
    }

    protected Class getPropertyClass() {
        return _propertyClass;
    }
    
    /**
     * <p>Returns the type name for the data object type. Primitive types names
     * are the keywords for primitive types (e.g. int, float, void) and
     * object types are returned as the fully-qualified class name.</p>
     * 
     * @return the type name for the data object type.
     */
    public String getTypeName() {
        // For example, int gives "int", and String[] gives "[Ljava.lang.String;".
        return _propertyClass != null ? _propertyClass.getName() : null;
    }
    
    /**
     * <p>Returns a value that indicates whether this type can be used in MultiValue
     * operations or as the right-hand side of a HasAny/HasAll conditions.</p>
     * 
     * @return a value that indicates whether this type can be used in 
     * MultiValue operations or as the right-hand side of a has any/all 
     * conditions.
     */
    public boolean isMultiValueAllowed() {
        return _multiValueAllowed;
    }
    
    private boolean findIsMultiValueAllowed() {
        if (log.isEntryExitEnabled()) log.entering(
                ClassValueType.class.getName(),
        "findIsMultiValueAllowed");
        
        if (log.isDebugEnabled()) log.debug(
                "findIsMultiValueAllowed",
                "_propertyClass",
                _propertyClass);
        
        boolean val = false;
        if (_propertyClass != null) {
            // For example, int[] and java.util.List give true, while String gives false.
            val = _propertyClass.isArray() || 
                Collection.class.isAssignableFrom(_propertyClass) ||
                Enumeration.class.isAssignableFrom(_propertyClass);
        }
        
        if (log.isEntryExitEnabled()) log.exiting(
                ClassValueType.class.getName(),
                "findIsMultiValueAllowed", Boolean.valueOf(val));
        
        return val;
    }

    /**
     * <p>Returns a value that indicates whether this type supports 
     * arithmetic operations (i.e. +, -, * and /).</p>
     * 
     * @return a value that indicates whether this type supports 
     * arithmetic operations.
     */
    public boolean supportsArithmetic() {
        return _supportsArithmetic;
    }
    
    private boolean findSupportsArithmetic() {
        if (log.isEntryExitEnabled()) log.entering(
                ClassValueType.class.getName(),
        "findSupportsArithmetic");
        
        if (log.isDebugEnabled()) log.debug(
                "findSupportsArithmetic",
                "_propertyClass",
                _propertyClass);
        
        boolean val = false;
        if (_propertyClass != null) {
           // isAssignableFrom on a primitive class is true only for that same primitive, so int
           // matches int but not Integer; wrappers are covered by the Number check. For example,
           // Integer, BigDecimal and java.sql.Timestamp (a Date subclass) give true, while boolean
           // and String give false.
           val = Number.class.isAssignableFrom(_propertyClass) || 
                DateBeanTypes.isRuleModelDateClassName(_propertyClass.getName()) ||
                Date.class.isAssignableFrom(_propertyClass) ||
                int.class.isAssignableFrom(_propertyClass) ||
                short.class.isAssignableFrom(_propertyClass) ||
                long.class.isAssignableFrom(_propertyClass) ||
                float.class.isAssignableFrom(_propertyClass) ||
                double.class.isAssignableFrom(_propertyClass) ||
                byte.class.isAssignableFrom(_propertyClass);
        }
        
        if (log.isEntryExitEnabled()) log.exiting(
                ClassValueType.class.getName(),
                "findSupportsArithmetic", Boolean.valueOf(val));
        
        return val;
    }

    /**
     * <p>Returns the allowed operators for this type; none are defined, so
     * this always returns null.</p>
     * 
     * @return null.
     */
    public IOperator[] getAllowedOperators() {
        return null;
    }

    public boolean hasNestedProperties() {
        // The second call returns the array cached by the first.
        return getNestedProperties() != null
                && getNestedProperties().length > 0;
    }
    
    public IProperty[] getNestedProperties() {
        // For an array, the component type is introspected, so Address[] yields the properties of
        // Address.
        Class cl = (_propertyClass != null && _propertyClass.isArray()) ? 
                _propertyClass.getComponentType() : _propertyClass; 
        // Computed only once. With a null class the result stays null, and hasNestedProperties
        // then reports false.
        if (_nestedProperties == null && cl!=null) {
            // Simple types and any java.lang or java.util class are not introspected; for example,
            // java.util.List gets EMPTY_PROPERTIES.
            if (!SIMPLE_TYPES_CLASS_NAMES.contains(cl.getName()) 
            		&& !cl.getName().startsWith("java.lang") 
            			&& !cl.getName().startsWith("java.util")) {
                BeanInfoVocabularyProvider provider = new BeanInfoVocabularyProvider();
                // The property name becomes the prefix of nested names. For example, a property
                // "address" of a type with property "street" yields the nested name
                // "address.street".
                provider.init(cl, _propName);
                provider.setMultiValue(_propertyClass.isArray());
                
                // When introspection fails, the provider returns an empty array, which is cached
                // just like a real result.
                _nestedProperties = provider.getProperties();
            } else {
                _nestedProperties = EMPTY_PROPERTIES;
            }
        }

        return _nestedProperties;
    }

    public boolean equals(Object other) {
        // Equality is by class identity alone, so instances cached under different property names
        // for the same class are equal. This agrees with hashCode, which also uses only the class.
        return other instanceof ClassValueType
                && ((ClassValueType)other).getPropertyClass() == getPropertyClass();
    }
    
    public int hashCode() {
        // With a null class, this falls back to the identity hash.
        return _propertyClass != null ? _propertyClass.hashCode() : super.hashCode();
    }
    /* Creates a debug string for the value type
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // This is the class-based hash from hashCode, so all instances for one class print the
        // same number.
        sb.append("[ClassValueType@").append(this.hashCode());
        sb.append(" typeName: " + getTypeName());
        sb.append(" isMultiValueAllowed: " + isMultiValueAllowed());
        sb.append(" supportsArithmetic: " + supportsArithmetic());
        sb.append("]");

        return sb.toString();

    }

}
