package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.w3c.dom.Element;

/**
 * This class represents a bean name or property name.
 * 
 * <operand beanName=bean propertyName=propertyName propertyType="String"/>
 * 
 *  
 */
public class Operand extends RuleArtifact implements IAttributeStatement {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
			+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with "
			+ "IBM Corp.";
	private static final Logger log = LogFactory.getLog(Operand.class);
	private static final String copyright = "Licensed Materials - Property of IBM\n\n"
			+ "5724-B88\n\n" + "\u00a9 Copyright IBM Corp.  2001, 2002";
	// define an event listener for changes to this object
	protected PropertyChangeSupport propertyChangeSupport;
	protected String beanName;
	protected String propertyName;
	protected String propertyType;
	protected String propertyTypeJava;
	protected String pznContextId;
	protected String resourceCollection;
	private String _evaluationPropertyType;

	/**
	 * Check whether any of the attributes of this element is set.
	 */
	@Override
	public boolean hasData() {
		// An empty string counts as data, so after reset() or initializeFromDOM() this returns
		// true even when every attribute was blank. The evaluation property type is never
		// considered.
		return beanName != null || propertyName != null || propertyType != null
				|| propertyTypeJava != null || pznContextId != null
				|| resourceCollection != null;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		getPropertyChangeSupport().addPropertyChangeListener(l);
	}

	/**
	 * Add this information to the DOM element
	 */
	@Override
	public void generateContentsToDOM(Element dom) {
		if (log.isEntryExitEnabled()) {
			log.entering(Operand.class.getName(), "generateContentsToDOM");
		}
		// Call to the DOM interface to save settings.
		// Save bean name
		String s = getBeanName();
		// Empty values are skipped, so blank fields, whether read from absent attributes or set by
		// reset(), produce no attribute. This keeps a read and write round trip from adding empty
		// attributes.
		if (s != null && s.length() > 0) {
			dom.setAttribute("beanName", s);
		}
		// save property name
		s = getPropertyName();
		if (s != null && s.length() > 0) {
			dom.setAttribute("propertyName", s);
		}
		// Save property type
		s = getPropertyType();
		if (s != null && s.length() > 0) {
			dom.setAttribute("propertyType", s);
		}
		// Save property type (java)
		s = getPropertyTypeJava();
		if (s != null && s.length() > 0) {
			dom.setAttribute("propertyTypeJava", s);
		}
		// Save ID for pzn context
		s = getPznContextId();
		if (s != null && s.length() > 0) {
			dom.setAttribute("pznContextId", s);
		}
		// Save ID for resource collection
		s = getResourceCollection();
		if (s != null && s.length() > 0) {
			dom.setAttribute("resourceCollection", s);
		}
	}

	public String getBeanName() {
		return beanName;
	}

	/**
	 * Build a property change event holding the current and the new value
	 * 
	 * @param key
	 *            java.lang.String
	 * @param newValue
	 *            java.lang.Object
	 * @return PropertyChangeEvent
	 */
	protected PropertyChangeEvent getPropertyChangeEvent(String key,
			Object newValue) {
		if (log.isEntryExitEnabled()) {
			log.entering(Operand.class.getName(), "getPropertyChangeEvent",
					new Object[] { key, newValue });
		}
		// Returns null when no listener support exists yet, or when the key is anything other than
		// "propertyType" or "propertyTypeJava".
		PropertyChangeEvent result = null;
		if (propertyChangeSupport != null) {
			String oldValue;
			if ("propertyType".equals(key)) {
				oldValue = getPropertyType();
				result = new PropertyChangeEvent(this, key, oldValue, newValue);
			} else if ("propertyTypeJava".equals(key)) {
				oldValue = getPropertyTypeJava();
				result = new PropertyChangeEvent(this, key, oldValue, newValue);
			}
		}
		if (log.isEntryExitEnabled()) {
			log.exiting(Operand.class.getName(), "getPropertyChangeEvent",
					result);
		}
		return result;
	}

	/**
	 * Gets the propertyChangeSupport property (java.beans.PropertyChangeSupport)
	 * value.
	 * 
	 * @return The propertyChangeSupport property value.
	 */
	protected PropertyChangeSupport getPropertyChangeSupport() {
		// The support object is created lazily. The setters test the field directly rather than
		// calling this method, so no change events fire until a listener has been added.
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public String getPropertyTypeJava() {
		return propertyTypeJava;
	}

	public String getPznContextId() {
		return pznContextId;
	}

	public String getResourceCollection() {
		return resourceCollection;
	}

	@Override
	public void initializeFromDOM(Element dom) {
		// Element.getAttribute returns "" for an absent attribute, so every field is non-null
		// after this method, never null. Because the setters run, registered listeners see the
		// bean name and type changes.
		if (log.isEntryExitEnabled()) {
			log.entering(Operand.class.getName(), "initializeFromDOM");
		}
		// Get the bean name.
		setBeanName(dom.getAttribute("beanName"));
		// Get the bean property name.
		setPropertyName(dom.getAttribute("propertyName"));
		// Get the bean property type.
		setPropertyType(dom.getAttribute("propertyType"));
		// Get the bean property type (java).
		setPropertyTypeJava(dom.getAttribute("propertyTypeJava"));
		setPznContextId(dom.getAttribute("pznContextId"));
		setResourceCollection(dom.getAttribute("resourceCollection"));
	}

	/**
	 * Verify that the bean name and the bean property name are set.
	 * 
	 * @return boolean true if the bean name and property name are set.
	 */
	public boolean isBeanPropertyValid() {
		boolean result = getBeanName() != null && !"".equals(getBeanName());
		if (result) {
			result = getPropertyName() != null && !"".equals(getPropertyName());
		}
		return result;
	}

	/**
	 * setCurrentInstance ignores its argument, so this always reports true.
	 */
	public boolean isCurrentInstance() {
		return true;
	}

	/**
	 * Check that the bean property is not empty.
	 */
	@Override
	public boolean isValid() {
		if (log.isEntryExitEnabled()) {
			log.entering(Operand.class.getName(), "isValid");
		}
		boolean result = isBeanPropertyValid();
		if (log.isEntryExitEnabled()) {
			log.exiting(Operand.class.getName(), "isValid", new Boolean(result));
		}
		return result;
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		getPropertyChangeSupport().removePropertyChangeListener(l);
	}

	public void setBeanName(String value) {
		String oldValue = getBeanName();
		// Only bean name, property type and property type (java) fire change events.
		// setPropertyName, setPznContextId and setResourceCollection change the field silently.
		beanName = value;
		// fire the property change event if there is a listener
		if (propertyChangeSupport != null) {
			// PropertyChangeSupport drops the event when old and new values are equal and
			// non-null, so setting the same name again notifies nobody.
			propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(
					this, "beanName", oldValue, value));
		}
	}

	public void setCurrentInstance(boolean b) {
	}

	public void setPropertyName(String value) {
		propertyName = value;
	}

	/**
	 * Change the property type and initiate the propertyChangeEvent if
	 * there's a listener
	 */

	public void setPropertyType(String value) {
		String oldValue = getPropertyType();
		propertyType = value;
		// fire the property change event if there is a listener
		if (propertyChangeSupport != null) {
			propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(
					this, "propertyType", oldValue, value));
		}
	}

	/**
	 * Change the property type (java) and initiate the propertyChangeEvent if
	 * there's a listener
	 */
	public void setPropertyTypeJava(String value) {
		String oldValue = getPropertyTypeJava();
		propertyTypeJava = value;
		// fire the property change event if there is a listener
		if (propertyChangeSupport != null) {
			propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(
					this, "propertyTypeJava", oldValue, value));
		}
	}

	public void setPznContextId(String value) {
		pznContextId = value;
	}

	public void setResourceCollection(String value) {
		resourceCollection = value;
	}

	@Override
	public String getDefaultTagName() {
		return "operand";
	}

	public void reset() {
		if (log.isEntryExitEnabled()) {
			log.entering(Operand.class.getName(), "reset");
		}
		// blank out the fields
		setBeanName("");
		setPropertyName("");
		setPropertyTypeJava("");
		setPropertyType("");
		setResourceCollection("");
		setPznContextId("");
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("[Operand@");
		// Identity hash is used, so two operands with equal fields still print distinct tags.
		buff.append(System.identityHashCode(this));
		buff.append(" propertyName=");
		buff.append(propertyName);
		buff.append(" propertyType=");
		buff.append(propertyType);
		buff.append(" propertyTypeJava=");
		buff.append(propertyTypeJava);
		buff.append(" pznContextId=");
		buff.append(pznContextId);
		buff.append(" resourceCollection=");
		buff.append(resourceCollection);
		buff.append("]");
		return buff.toString();
	}

	/**
	 * Supports arithmetic statements, which are constructed from Operand and
	 * Operands elements. An operand is its own first atomic sub-expression,
	 * so this method returns the Operand object itself.
	 */
	public IExpression getFirstAtomicSubExpression() {
		return this;
	}

	public void setEvaluationPropertyType(String type) {
		if (log.isEntryExitEnabled()) {
			log.entering(Operand.class.getName(),
					"setEvaluationPropertyType", type);
		}
		_evaluationPropertyType = type;
		if (log.isEntryExitEnabled()) {
			log.exiting(Operand.class.getName(),
					"setEvaluationPropertyType");
		}
	}

	/**
	 * Returns the evaluation property type. The evaluation property type may
	 * be different than the java property type. If no evaluation property
	 * type has been set, the java property type is returned.
	 */
	public String getEvaluationPropertyType() {
		if (log.isEntryExitEnabled()) {
			log.entering(Operand.class.getName(),
					"getEvaluationPropertyType");
		}
		// A null evaluation type means "not set". Passing null to setEvaluationPropertyType
		// restores the fallback to the java property type.
		if (_evaluationPropertyType != null) {
			if (log.isEntryExitEnabled()) {
				log.exiting(Operand.class.getName(),
						"getEvaluationPropertyType", _evaluationPropertyType);
			}
			return _evaluationPropertyType;
		}
		else {
			if (log.isEntryExitEnabled()) {
				log.exiting(Operand.class.getName(),
						"getEvaluationPropertyType", getPropertyTypeJava());
			}
			return getPropertyTypeJava();
		}
	}
}
