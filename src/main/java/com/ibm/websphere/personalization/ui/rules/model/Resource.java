/*
 * Models one rule-side resource reference made of a bean name, a property name, a property type, a
 * Java type name, a context id and a resource collection, all held as strings. initializeFromDOM
 * reads these values from the attributes of a DOM element, and generateContentsToDOM writes them
 * back as attributes. Absent values are written as no attribute and come back as empty strings,
 * not null. hasData, isValid and isBeanPropertyValid inspect the same fields to decide whether the
 * resource is usable. reset clears every field to the empty string. The resource is also an
 * expression that counts as its own first atomic part.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.vocabulary.VocabularyContextManager;

import org.w3c.dom.Element;

public class Resource extends RuleArtifact implements IAttributeStatement, IExpression {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme, 5724-E76 and 5724-E77, (C) Copyright Acme Ltd. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";
    public static final String CMRESOURCE_NAME = "CmResource-name";
    public static final String CMRESOURCE_FOLDER = "CmResource-folder";
    public static final String CMRESOURCE_CATEGORY = "CmResource-Category";
    public static final String CMRESOURCE_WCMTEMPLATE = "CmResource-WcmTemplate";
    public static final String CMRESOURCE_LIBRARY = "CmResource-Library";
    public static final String CMRESOURCE_WCMSITE = "CmResource-WcmSite";
    public static final String CMRESOURCE_WCMSITEAREA = "CmResource-WcmSiteArea";
    public static final String CMRESOURCE_WCMSITEPATH = "CmResource-WcmSitePath";
    public static final String CMRESOURCE_TEXTSEARCH = "CmResource-textSearch";
    public static final String CMRESOURCE_LANGUAGE = "CmResource-Language";
    public static final String CMRESOURCE_WEBCONTENT = "CmResource-WebContent";
    public static final String PDMRESOURCE_FOLDER = "PdmResource-folder";
    public static final String PDMRESOURCE_CATEGORY = "PdmResource-Category";
    public static final String FILENET_STOREDQUERY = "Filenet-storedQuery";
    public static final String FILENET_FOLDER = "Filenet-folder";
    private static final Logger log = LogFactory.getLog(Resource.class);
    
    /**
     * Read and written through getBeanName and setBeanName, including inside this class, so a
     * subclass override of either accessor changes what is serialized and validated.
     */
    protected String _beanName = null; 
    protected String propertyName; 
    protected String propertyType; 
    protected String propertyTypeJava; 
    protected String pznContextId;
    protected String resourceCollection;

  /**
   * Defaults tag when exporting to DOM.
   *
   * @return default dom tag name
   */
  public String getDefaultTagName()
  {
    return "resource";
  }

	public void generateContentsToDOM(Element element) {
        if (log.isEntryExitEnabled()) {
            log.entering(Resource.class.getName(), "generateContentsToDOM");
        }
        // Read through the getter rather than the field, so an overriding getBeanName decides what
        // is written.
        String beanName = getBeanName();
        // Null and empty values both produce no attribute, so the element carries only the fields
        // that hold text.
        if (beanName != null && beanName.length() > 0) {
          element.setAttribute("beanName", beanName);
        }

        if ((propertyName != null) && (propertyName.length() > 0)) {
            element.setAttribute("propertyName", propertyName);
        }

        if ((propertyType != null) && (propertyType.length() > 0)) {
            element.setAttribute("propertyType", propertyType);
        }

        if ((propertyTypeJava != null) && (propertyTypeJava.length() > 0)) {
            element.setAttribute("propertyTypeJava", propertyTypeJava);
        }

        if ((pznContextId != null) && (pznContextId.length() > 0)) {
            element.setAttribute("pznContextId", pznContextId);
        }

        if ((resourceCollection != null) && (resourceCollection.length() > 0)) {
			element.setAttribute("resourceCollection", resourceCollection);
		}
	
	}

	public void initializeFromDOM(Element element) {
        if (log.isEntryExitEnabled()) {
            log.entering(Resource.class.getName(), "initializeFromDOM");
        }
        // Element.getAttribute returns an empty string for a missing attribute, so after reading,
        // every field is non-null, and a field that was null before output reads back as "".
        String beanName = element.getAttribute("beanName");
        setBeanName(beanName);
        propertyName = element.getAttribute("propertyName"); 
        propertyType = element.getAttribute("propertyType"); 
        propertyTypeJava = element.getAttribute("propertyTypeJava"); 
        pznContextId = element.getAttribute("pznContextId"); 
        resourceCollection = element.getAttribute("resourceCollection");
        if (log.isDebugEnabled()) {
            // Six labelled strings in field order, logged only when debug logging is on, so the
            // string concatenation costs nothing otherwise.
            Object[] strArray = new Object[6];
            strArray[0] = "beanName: " + beanName;
            strArray[1] = "propertyName: " + propertyName;
            strArray[2] = "propertyType: " + propertyType;
            strArray[3] = "propertyTypeJava: " + propertyTypeJava;
            strArray[4] = "pznContextId: " + pznContextId;
            strArray[5] = "resourceCollection: " + resourceCollection;
            
            log.debug("initializeFromDOM", "initialized the following properties", strArray);
        }
        if (log.isEntryExitEnabled()) {
            log.exiting(Resource.class.getName(), "initializeFromDOM");
        }
	}

    public String getBeanName() {
        return _beanName;
    }

    public void setBeanName(String beanName) {
      _beanName = beanName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String newPropertyName) {
        propertyName = newPropertyName;
    }

    public String getPropertyTypeJava() {
        // An empty Java type, as left by reset or by reading an element without that attribute, is
        // reported as null; the other getters return "" unchanged.
        if ("".equals(propertyTypeJava)) {
          return null;
        }

        return propertyTypeJava;
    }

    public void setPropertyTypeJava(String newPropertyTypeJava) {
        propertyTypeJava = newPropertyTypeJava;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String newPropertyType) {
        propertyType = newPropertyType;
    }

    public String getPznContextId() {
        return pznContextId;
    }

    public void setPznContextId(String newPznContextId) {
        pznContextId = newPznContextId;
    }

    public boolean isCurrentInstance() {
        return false;
    }

    public boolean isBeanPropertyValid() {
        if (log.isEntryExitEnabled()) {
            log.entering(Resource.class.getName(), "isBeanPropertyValid");
        }
        String beanName = getBeanName();
        // Both the bean name and the property name must be non-null and non-empty; beanName "b"
        // with propertyName "" gives false.
        boolean result = beanName != null && !"".equals(beanName) && 
        		propertyName != null && !"".equals(propertyName);
        if (log.isEntryExitEnabled()) {
            log.exiting(Resource.class.getName(), "isBeanPropertyValid", new Boolean(result));
        }
        return result;
    }

/**
 * Specifies whether this collection of resources or subtree of resources contains data.
 * @return boolean whether it contains data.
 */
    public boolean hasData() {
        if (log.isEntryExitEnabled()) {
            log.entering(Resource.class.getName(), "hasData");
        }
        // propertyType is not among the checked fields, so a resource whose only value is
        // propertyType "date" reports no data, while one with only resourceCollection set reports
        // data.
        boolean result = isBeanPropertyValid() ||
        		(propertyName != null && !propertyName.equals("")) ||
        		(propertyTypeJava != null && ! propertyTypeJava.equals("")) ||
        		(pznContextId != null &&  !pznContextId.equals("")) ||
        		(resourceCollection != null && !resourceCollection.equals("")); 
        if (log.isEntryExitEnabled()) {
            log.exiting(Resource.class.getName(), "hasData", new Boolean(result));
        }
        return result;
    }
    public boolean isValid() {
        if (log.isEntryExitEnabled()) {
            log.entering(Resource.class.getName(), "isValid");
        }
        // Two ways to be valid: a usable bean and property pair, or a "date" property type with a
        // non-empty Java type and no bean at all. For example, beanName "", propertyType "date"
        // and a non-empty Java type give true through the second branch.
        boolean result = (isBeanPropertyValid() && getPropertyName() != null && !"".equals(getPropertyName())) ||
                   ("date".equals(getPropertyType())  // date is valid without bean.property
                       && getPropertyTypeJava() != null && !"".equals(getPropertyTypeJava()));
        if (log.isEntryExitEnabled()) {
            log.exiting(Resource.class.getName(), "isValid", new Boolean(result));
        }
        return result;
    }

    public void reset() {
        if (log.isEntryExitEnabled()) {
            log.entering(Resource.class.getName(), "reset");
        }
        // Fields are set to empty strings rather than null, which hasData and isValid treat the
        // same way as null, so after reset both return false.
        setBeanName("");
	    setPropertyName("");
	    setPropertyTypeJava("");
	    setPropertyType("");
	    setPznContextId("");
	    setResourceCollection("");
    }
	
    
    
    /**
     * Returns the resourceCollection. Specifies the type of attributes available for use on this
       resource.
     * @return String
     */
    public String getResourceCollection() {
        return resourceCollection;
    }

    /**
     * Sets the resourceCollection. Specifies the type of attributes available for use on this
       resource.
     * @param resourceCollection The resourceCollection to set
     */
    public void setResourceCollection(String resourceCollection) {
        this.resourceCollection = resourceCollection;
    }
    
    

    /**
     * Answers the vocabulary property type for this.
     * @return the evaluation property type
     */
    public String getEvaluationPropertyType () {
		// Passes the Java type through its getter, so an empty stored value reaches the vocabulary
		// lookup as null.
		return VocabularyContextManager.getEvaluationPropertyType(
				getPropertyName(), getPropertyTypeJava(), getResourceCollection());
    }


    public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[Resource@");
		// Reads the raw fields rather than the getters, so the output shows whether a value is
		// null or "", which the getters partly hide.
		sb.append(hashCode());
		sb.append(" beanName=");
		sb.append(getBeanName());
		sb.append(" propertyName=");
		sb.append(propertyName);
		sb.append(" propertyType=");
		sb.append(propertyType);
		sb.append(" propertyTypeJava=");
		sb.append(propertyTypeJava);
		sb.append(" pznContextId=");
		sb.append(pznContextId);
		sb.append(" resourceCollection=");
		sb.append(resourceCollection);

		sb.append("]");
		return sb.toString();
	}

	public IExpression getFirstAtomicSubExpression() {
		// A resource has no sub-expressions, so it is its own first atomic sub-expression.
		return this;
	}
}
