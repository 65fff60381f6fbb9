/*
 * Holds one operand of a rule statement, either as a literal or as a reference to a bean property
 * named by beanName and propertyName. A literal can be one string, a list of values, a boolean
 * stored as "true" or "false", or a date kept in valueDate. initializeFromDOM reads attributes,
 * child value elements and text from a DOM element, and generateContentsToDOM writes them back;
 * isBeanPropertyValid decides which of the two forms is written. Dates are formatted and parsed
 * with the same pattern constants, chosen by the Java class name in _propertyTypeJava; these
 * constants and the DOM helpers called here are inherited rather than declared in this class.
 * setValue routes input into valueList or valueDate, and getValue picks what to return from
 * propertyType and the list size.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes;
import com.ibm.websphere.personalization.ui.beanmr.PdmTime;
import com.ibm.websphere.personalization.ui.beanmr.Time;
import com.ibm.websphere.personalization.ui.beanmr.Timestamp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * StatementValue represents a particular instance of an attribute with some sort of value,
 *   either a literal value (single value, list of values or date) or a bean property reference.
 */
public class StatementValue extends RuleArtifact implements IAttributeStatement {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
            + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Logger log = LogFactory.getLog(StatementValue.class);

    /**
     * Only used for date literals whose Java type is not an atomic date bean class; set by
     * setValue(Date), by reset(), and by parsing the text in initializeFromDOM.
     */
    private java.util.Date valueDate;
    protected String pznContextId;
    protected String beanName;
    protected String propertyName;
    private String propertyType;
    /**
     * Literal values: one element for a single value or boolean, several for a list. Elements can
     * be any Object passed through setValue, so readers call toString on them.
     */
    private ArrayList valueList = new ArrayList();
    protected String resourceCollection;
    /**
     * Set true by setValue(Boolean) and false by setValue with a Date or another single object;
     * array and collection input leaves it as it was.
     */
    protected boolean localizedBooleanString;

    /**
     * Fully qualified Java class name of the value; an empty string is reported as null by
     * getPropertyTypeJava.
     */
    protected String _propertyTypeJava;
    /**
     * Overrides the type reported by getEvaluationPropertyType; null means fall back to the Java
     * type.
     */
    private String _evaluationPropertyType;

    /**
     * Returns <code>true</code> if any field of this <code>StatementValue</code>
     * holds data, <code>false</code> otherwise.
     *
     * @return boolean to indicate if this <code>StatementValue</code> 
     *            holds any data
     */
    public boolean hasData() {

        if (log.isEntryExitEnabled()) {
            log.entering(StatementValue.class.getName(), "hasData");

        }

        if (log.isDebugEnabled()) {

            log.debug(
                "hasData",
                "beanName, propertyName, propertyType, propertyTypeJava, pznContextId, "
                    + "resourceCollection, valueString",
                new Object[] {
                    beanName,
                    propertyName,
                    propertyType,
                    _propertyTypeJava,
                    pznContextId,
                    resourceCollection,
                    valueList });
        }

        // && binds tighter than ||, so each string field counts only when it is non-null and
        // non-empty. valueDate and localizedBooleanString are not checked, so an object holding
        // only a date reports false. After reset() propertyType is "fixed", so a reset object
        // reports true.
        boolean dataExists =
            beanName != null
                && beanName.length() != 0
                || propertyName != null
                && propertyName.length() != 0
                || propertyType != null
                && propertyType.length() != 0
                || _propertyTypeJava != null
                && _propertyTypeJava.length() != 0
                || pznContextId != null
                && pznContextId.length() != 0
                || resourceCollection != null
                && resourceCollection.length() != 0
                || valueList.size() != 0;

        if (log.isEntryExitEnabled()) {
            log.exiting(
                StatementValue.class.getName(),
                "hasData",
                new Boolean(dataExists));

        }

        return dataExists;

    }

    /**
     * Create a DOM representation of the <code>StatementValue</code>
     *
     * @param element
     */
    public void generateContentsToDOM(Element element) {

        if (log.isEntryExitEnabled()) {
            log.entering(
                StatementValue.class.getName(),
                "generateContentsToDOM",
                element);

        }

        if (log.isDebugEnabled()) {
            log.debug("generateContentsToDOM", "this", this);

        }

        // Literal value rather than a bean property reference
        if (!isBeanPropertyValid()) {

            // Stays null when there is nothing to write, such as a date type with no valueDate or
            // a list written as child elements; a null value skips addDOMText below.
            String valueText = null;
            // Empty strings come back as null here, so the checks below put the constant first to
            // compare against a possibly null name.
            String propertyTypeJava = this.getPropertyTypeJava();

            if (log.isDebugEnabled()) {
                log.debug("generateContentsToDOM", "propertyType", propertyType);

            }

            // The date branch is taken when propertyType is "date" or when the Java type is one of
            // the four standard date classes, even if propertyType says otherwise.
            if ("date".equals(propertyType)
                || java.sql.Timestamp.class.getName().equals(propertyTypeJava)
                || java.sql.Time.class.getName().equals(propertyTypeJava)
                || java.sql.Date.class.getName().equals(propertyTypeJava)
                || java.util.Date.class.getName().equals(propertyTypeJava)) {

                // The pattern is picked from the Java type. initializeFromDOM uses the same
                // pattern constants to parse, so written text reads back the same way. With no date
                // set no text is written, and the value reads back without a date.
                SimpleDateFormat dateFormatter = new SimpleDateFormat();

                if (propertyTypeJava
                    .equals(Timestamp.class.getName())
                    || propertyTypeJava
                        .equals(java.sql.Timestamp.class.getName())) {

                    dateFormatter.applyPattern(TIMESTAMP_PATTERN_352);
                    if (getValueDate() != null)
                        valueText = dateFormatter.format(getValueDate());

                } else if (
                    propertyTypeJava.equals(com.ibm.websphere.personalization.ui.beanmr.Date.class.getName())
                        || propertyTypeJava.equals(java.sql.Date.class.getName())
                        || propertyTypeJava.equals(java.util.Date.class.getName())) {

                    dateFormatter.applyPattern(DATE_PATTERN_352);
                    if (getValueDate() != null)
                        valueText = dateFormatter.format(getValueDate());

                } else if (
                    propertyTypeJava.equals(Time.class.getName())
                        || propertyTypeJava.equals(PdmTime.class.getName())
                        || propertyTypeJava.equals(java.sql.Time.class.getName())) {

                    dateFormatter.applyPattern(TIME_PATTERN_352);
                    if (getValueDate() != null)
                        valueText = dateFormatter.format(getValueDate());

                } else {

                    // Atomic date bean classes keep their value as a string in valueList rather
                    // than in valueDate, so the stored text is written unchanged. Any other class
                    // name stops the write here.
                    if (!DateBeanTypes.isAtomicDateBeanClassName(propertyTypeJava))
                        throw new IllegalStateException(
                            "unrecognized propertyTypeJava for statement value of type Date.  "
                                + "propertyTypeJava: "
                                + propertyTypeJava);

                    valueText = getValueString();
                }

                // Only date literals carry propertyType on the element. Booleans carry only
                // propertyTypeJava and plain strings carry neither, so initializeFromDOM reads an
                // empty propertyType for them and treats their text as a string.
                if (getPropertyType() != null) {
                    element.setAttribute("propertyType", getPropertyType());
                }

                if (getPropertyTypeJava() != null) {
                    element.setAttribute("propertyTypeJava", getPropertyTypeJava());
                }

            } else if (Boolean.class.getName().equals(propertyTypeJava)) {

                if (getPropertyTypeJava() != null) {
                    element.setAttribute("propertyTypeJava", getPropertyTypeJava());
                }

                valueText = getValueString();

            } else { // This is a string (atomic string or list of values)

                // Several values are each written as a child element by a fresh StatementValue
                // holding just that value, and no text goes on this element. initializeFromDOM
                // collects children tagged "value" back into valueList. For example, the list
                // ["a","b"] becomes two children whose text is "a" and "b".
                if (valueList.size() > 1) {

                    StatementValue localVal;

                    for (int i = 0; i < valueList.size(); i++) {

                        localVal = new StatementValue();
                        localVal.setValue(valueList.get(i));
                        localVal.generateToDOMParent(element);
                    }

                } else {
                    // With an empty list getValueString gives "", which is non-null, so it is
                    // still handed to addDOMText.
                    valueText = getValueString();
                }
            }

            if (valueText != null) {
                addDOMText(element, valueText);
            }

        } else { // This is a bean property reference

            // A bean reference writes only attributes; any literal held in valueList or valueDate
            // is not written.
            if (getBeanName() != null) {
                element.setAttribute("beanName", getBeanName());
            }

            if (getPropertyName() != null) {
                element.setAttribute("propertyName", getPropertyName());
            }

            if (getPropertyType() != null) {
                element.setAttribute("propertyType", getPropertyType());
            }

            if (getPropertyTypeJava() != null) {
                element.setAttribute("propertyTypeJava", getPropertyTypeJava());
            }

            if (getPznContextId() != null) {
                element.setAttribute("pznContextId", getPznContextId());
            }

            if (getResourceCollection() != null) {
                element.setAttribute("resourceCollection", getResourceCollection());
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("generateContentsToDOM", "element", element);
        }

        if (log.isEntryExitEnabled()) {
            log.exiting(StatementValue.class.getName(), "generateContentsToDOM");
        }
    }

    /**
     * Get the default tag name associated with this type of rule artifact i.e. <code>value</code>
     */
    public String getDefaultTagName() {
        return "value";
    }

    /**
     * If the value is a non-atomic date, it returns valueDate.
     * If there are multiple values, they are returned as an ArrayList.
     * A single value is returned as a String, no value as an empty String.
     *
     * @return the value
     */
    public Object getValue() {

        if (log.isEntryExitEnabled()) {
            log.entering(StatementValue.class.getName(), "getValue");

        }

        // An empty list with a non-date type returns this empty string rather than null.
        Object retObject = "";

        // Non-atomic date types return valueDate, which can be null. Atomic date bean types fall
        // through to the list branches and return their stored string.
        if ("date".equals(this.getPropertyType())
            && !DateBeanTypes.isAtomicDateBeanClassName(this.getPropertyTypeJava())) {

            retObject = this.getValueDate();

        } else if (valueList.size() > 1) {

            // The field itself is returned, so a caller that changes the list changes this value.
            retObject = this.valueList;
        } else if (valueList.size() > 0) {

            // A single element is returned through toString, so for example an Integer 5 set from
            // an Object[] comes back as "5".
            retObject = (valueList.get(0)).toString();
        }

        if (log.isEntryExitEnabled()) {
            log.exiting(StatementValue.class.getName(), "getValue", retObject);

        }

        return retObject;

    }

    /**
     * Initialize the <code>StatementValue</code> from the <code>Element</code>
     *
     * @param element The element to initialize from
     */
    public void initializeFromDOM(Element element) {

        if (log.isEntryExitEnabled()) {
            log.entering(
                StatementValue.class.getName(),
                "initializeFromDOM",
                element);

        }

        // Merges adjacent text nodes, so the text read below is not split across several nodes.
        element.normalize();

        if (log.isDebugEnabled()) {
            log.debug(
                "initializeFromDOM",
                "element.getAttribute(PROPERTY_TYPE_JAVA)",
                element.getAttribute("propertyTypeJava"));

        }

        // DOM getAttribute returns an empty string for a missing attribute, so absent attributes
        // set these fields to "" rather than null.
        this.setBeanName(element.getAttribute("beanName"));
        this.setPropertyName(element.getAttribute("propertyName"));
        this.setPropertyType(element.getAttribute("propertyType"));
        this.setPropertyTypeJava(element.getAttribute("propertyTypeJava"));
        this.setPznContextId(element.getAttribute("pznContextId"));
        this.setResourceCollection(element.getAttribute("resourceCollection"));

        // Clearing first makes this load replace earlier values. valueDate is not cleared, so it
        // keeps any earlier date unless text is parsed below.
        valueList.clear();
        Node node = element.getFirstChild();
        StatementValue statementValue;

        while (node != null) {

            if (node instanceof Element) {

                Element nodeElement = (Element) node;

                if (nodeElement.getTagName().equals("value")) {

                    // Each child is read recursively and its getValue result is added. A child
                    // holding one string adds a String; a child with several values adds a nested
                    // list.
                    statementValue = new StatementValue();
                    statementValue.initializeFromDOM(nodeElement);
                    valueList.add(statementValue.getValue());

                }
            }

            node = node.getNextSibling();

        }

        String valueText = this.getDOMText(element);

        if (valueText != null) {

            if (log.isDebugEnabled()) {
                log.debug("initializeFromDOM", "propertyType", this.propertyType);

            }

            // propertyType is "" when the attribute is absent, so plain strings and booleans end
            // here. The text is appended after any values read from child elements.
            if (!this.propertyType.equals("date")) {
                this.addValueString(valueText);

                if (log.isEntryExitEnabled()) {
                    log.exiting(
                        StatementValue.class.getName(),
                        "initializeFromDOM");

                }

                return;
            }

            String propJava = this.getPropertyTypeJava();

            // Atomic date bean types keep the text as a string and replace any child values with
            // it.
            if (DateBeanTypes.isAtomicDateBeanClassName(propJava)) {

                setValueString(valueText);

                if (log.isEntryExitEnabled()) {
                    log.exiting(
                        StatementValue.class.getName(),
                        "initializeFromDOM");

                }

                return;
            }

            java.text.SimpleDateFormat dateFormat = new SimpleDateFormat();

            // The text length tells the current format apart from the older ones
            if (propJava.equals(Timestamp.class.getName())
                || propJava.equals(java.sql.Timestamp.class.getName())) {

                // A 16-character text is parsed with the inline "yyyy-MM-dd HH:mm" pattern. A
                // length that matches none of the cases leaves the default pattern of new
                // SimpleDateFormat() in place.
                if (valueText.length() == 19)
                    dateFormat.applyPattern(TIMESTAMP_PATTERN_352);
                else if (valueText.length() == 16)
                    dateFormat.applyPattern("yyyy-MM-dd HH:mm");
                else if (valueText.length() == 12)
                    dateFormat.applyPattern(TIMESTAMP_PATTERN_PRE352);

            } else if (
                propJava.equals(com.ibm.websphere.personalization.ui.beanmr.Date.class.getName())
                    || propJava.equals(java.sql.Date.class.getName())
                    || propJava.equals(java.util.Date.class.getName())) {

                if (valueText.length() == 10)
                    dateFormat.applyPattern(DATE_PATTERN_352);
                else if (valueText.length() == 8)
                    dateFormat.applyPattern(DATE_PATTERN_PRE352);

            } else if (
                propJava.equals(Time.class.getName())
                    || propJava.equals(PdmTime.class.getName())
                    || propJava.equals(java.sql.Time.class.getName())) {

                if (valueText.length() == 8)
                    dateFormat.applyPattern(TIME_PATTERN_352);
                else if (valueText.length() == 4)
                    dateFormat.applyPattern(TIME_PATTERN_PRE352);

            } else {
                throw new IllegalStateException(
                    "Invalid propertyTypeJava for StatementValue of propertyType Date.  "
                        + "PropertyTypeJava: "
                        + propJava);
            }

            try {
                valueDate = dateFormat.parse(valueText);

            } catch (ParseException pe) {
                // The parse error is wrapped in an unchecked exception, so one malformed date
                // stops the whole load.
                throw new RuntimeException(pe);
            }
        }

        if (log.isEntryExitEnabled()) {
            log.exiting(StatementValue.class.getName(), "initializeFromDOM");

        }
    }

    /**
     * Is the value a bean property reference
     * return true if both bean name and property name are set,
     *   false if it is a literal value
     *
     * @return boolean to indicate if the bean and property attributes are valid
     */
    public boolean isBeanPropertyValid() {

        if (log.isEntryExitEnabled()) {
            log.entering(StatementValue.class.getName(), "isBeanPropertyValid");

        }

        // Both names must be non-empty; if only one is set, the value counts as a literal, and
        // generateContentsToDOM branches on this result.
        boolean beanPropertyValid =
            (this.getBeanName() != null && !"".equals(this.getBeanName()))
                && (this.getPropertyName() != null
                    && !"".equals(this.getPropertyName()));

        if (log.isEntryExitEnabled()) {
            log.exiting(
                StatementValue.class.getName(),
                "isBeanPropertyValid",
                new Boolean(beanPropertyValid));

        }

        return beanPropertyValid;

    }

    public boolean isCurrentInstance() {
        return true;
    }

    public boolean isValid() {

        if (log.isEntryExitEnabled()) {
            log.entering(StatementValue.class.getName(), "isValid");

        }

        boolean valid = false;

        // Three forms are accepted: a complete bean reference, a non-empty first literal value, or
        // a date type with a Java class set. Only the first list element is checked, so ["", "x"]
        // is invalid. A date type with a null valueDate still passes.
        if ((this.getBeanName() != null && !"".equals(this.getBeanName()))
            && (this.getPropertyName() != null
                && !"".equals(this.getPropertyName()))) {

            valid = true;

        } else if (valueList.size() > 0 && !"".equals(getValueString())) {
            valid = true;

        } else if (
            "date".equals(this.getPropertyType())
                && (this.getPropertyTypeJava() != null
                    && !"".equals(this.getPropertyTypeJava()))) {
            valid = true;
        } else {
            valid = false;
        }

        if (log.isEntryExitEnabled()) {
            log.exiting(
                StatementValue.class.getName(),
                "isValid",
                new Boolean(valid));

        }

        return valid;

    }

    public void reset() {

        if (log.isEntryExitEnabled()) {
            log.entering(StatementValue.class.getName(), "reset");

        }

        // Leaves propertyType as "fixed" and valueDate as the current time, so a reset value is
        // not a date type but still counts as data for hasData.
        this.setBeanName("");
        this.setPropertyName("");
        this.setPropertyType("fixed");
        this.setPropertyTypeJava("");
        valueList.clear();

        this.setPznContextId("");
        this.setResourceCollection("");
        this.setValueDate(Calendar.getInstance().getTime());
        localizedBooleanString = false;

    }

    public void setValue(Object value) {

        if (log.isEntryExitEnabled()) {
            log.entering(
                StatementValue.class.getName(),
                "setValue",
                value + " " + (value == null ? null : value.getClass()));

        }

        // Subclasses of java.util.Date such as the java.sql types also land here. The date goes
        // only to valueDate, and valueList stays as it was.
        if (value instanceof Date) {

            setValueDate((Date) value);
            setLocalizedBooleanString(false);

        } else if (value instanceof Boolean) {

            // Booleans are stored as strings and replace the whole list; getLocalizedBooleanString
            // then reports true.
            if (value.equals(Boolean.TRUE)) {
                this.setValueString("true");
            } else {
                this.setValueString("false");
            }

            setLocalizedBooleanString(true);

        } else if (value instanceof Object[]) {

            // Arrays and collections replace the list element by element, keeping their order and
            // element types.
            Object[] values = (Object[]) value;
            valueList.clear();

            for (int i = 0; i < values.length; i++) {
                valueList.add(values[i]);
            }

        } else if (value instanceof String[]) {

            String[] values = (String[]) value;
            valueList.clear();

            for (int i = 0; i < values.length; i++) {
                valueList.add(values[i]);
            }

        } else if (value instanceof Collection) {

            valueList.clear();
            valueList.addAll((Collection) value);

        } else {

            // Any other object is stored as its toString text, for example Integer 5 becomes "5".
            // null clears the list but leaves valueDate and the boolean flag unchanged.
            if (value != null) {

                setValueString(value.toString());
                setLocalizedBooleanString(false);

            } else {
                valueList.clear();
            }
        }

        if (log.isEntryExitEnabled()) {
            log.exiting(StatementValue.class.getName(), "setValue");

        }

    }

    public String getBeanName() {
        return beanName;
    }

    public String getCurrentInstance() {
        return "true";
    }

    public boolean getLocalizedBooleanString() {
        return localizedBooleanString;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyType() {

        if (log.isEntryExitEnabled()) {

            log.entering(
                StatementValue.class.getName(),
                "getPropertyType");

            log.exiting(
                StatementValue.class.getName(),
                "getPropertyType",
                propertyType);

        }

        return propertyType;

    }

    /**
     * @return the Java property type, or null if it is empty
     */
    public String getPropertyTypeJava() {

        // Maps an empty name, such as one read from a missing DOM attribute, to null. The date
        // branches in this class depend on that.
        if (_propertyTypeJava != null && _propertyTypeJava.length() == 0) {
            return null;
        }

        return _propertyTypeJava;
    }

    public String getEvaluationPropertyType() {

        // Falls back to the Java type, which may itself be null.
        if (_evaluationPropertyType == null) {
            return getPropertyTypeJava();
        }

        return _evaluationPropertyType;

    }

    public void setEvaluationPropertyType(String evaluationPropertyType) {

        // An empty string clears the override.
        if (evaluationPropertyType.length() == 0) {
            _evaluationPropertyType = null;
        } else {
            _evaluationPropertyType = evaluationPropertyType;
        }

    }

    public String getPznContextId() {
        return pznContextId;
    }

    public String getResourceCollection() {
        return resourceCollection;
    }

    private Date getValueDate() {

        if (log.isEntryExitEnabled()) {
            log.entering(StatementValue.class.getName(), "getValueDate");

            log.exiting(
                StatementValue.class.getName(),
                "getValueDate",
                valueDate);

        }

        return valueDate;

    }

    private String getValueString() {

        if (log.isEntryExitEnabled()) {
            log.entering(StatementValue.class.getName(), "getValueString");

            log.exiting(
                StatementValue.class.getName(),
                "getValueString",
                getValueListString());

        }

        // Only the first element is returned, and "" if the list is empty; later list elements are
        // ignored.
        String valueString = "";

        if (valueList.size() > 0) {
            valueString = (valueList.get(0)).toString();
        }

        return valueString;
    }

    public void setBeanName(String string) {
        beanName = string;
    }

    public void setCurrentInstance(boolean currentInstance) {
    }

    public void setLocalizedBooleanString(boolean localizedBooleanString) {
        this.localizedBooleanString = localizedBooleanString;
    }

    public void setPropertyName(String string) {
        propertyName = string;
    }

    public void setPropertyType(String string) {
        propertyType = string;
    }

    public void setPropertyTypeJava(String string) {
        _propertyTypeJava = string;
    }

    public void setPznContextId(String string) {
        pznContextId = string;
    }

    public void setResourceCollection(String string) {
        resourceCollection = string;
    }

    private void setValueDate(Date date) {

        if (log.isEntryExitEnabled()) {
            log.entering(
                StatementValue.class.getName(),
                "setValueDate",
                date);

        }

        valueDate = date;

        if (log.isEntryExitEnabled()) {
            log.exiting(StatementValue.class.getName(), "setValueDate");

        }
    }

    private void setValueString(String string) {

        // Replaces the whole list with the single string.
        valueList.clear();
        valueList.add(string);

    }

    private void addValueString(String string) {
        // Appends without clearing, so text read in initializeFromDOM follows any values taken
        // from child elements.
        valueList.add(string);
    }

    public String getValueListString() {

        // Joins elements with commas, for example ["a","b"] gives "a,b"; an empty list gives "".
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < valueList.size(); i++) {

            sb.append((valueList.get(i)).toString());

            if (i + 1 < valueList.size()) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    public String toString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("[StatementValue@");
        buffer.append(this.hashCode());
        buffer.append(" value=");
        buffer.append(getValueListString());
        buffer.append(" propertyName=");
        buffer.append(this.propertyName);
        buffer.append(" propertyType=");
        buffer.append(this.propertyType);
        buffer.append(" propertyTypeJava=");
        buffer.append(this.getPropertyTypeJava());
        buffer.append(" pznContextId=");
        buffer.append(this.pznContextId);
        buffer.append(" resourceCollection=");
        buffer.append(this.resourceCollection);
        buffer.append(" localizedBooleanString=");
        buffer.append(this.localizedBooleanString);
        buffer.append(" valueDate=");
        buffer.append(this.valueDate);
        buffer.append("]");
        return buffer.toString();
    }

    public IExpression getFirstAtomicSubExpression() {
        // A value is its own atomic sub-expression.
        return this;
    }
}
