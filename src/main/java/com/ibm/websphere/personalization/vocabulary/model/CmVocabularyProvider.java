/*
 * Builds the property vocabulary for content-repository resources by adding, to what the parent
 * provider returns, one property per named property definition of a configured JCR node type, plus
 * a fixed text-search property. The node type name comes from the "pzn/cmNodeType" configuration
 * value, passed through CmResourceManager's node-type equivalence map. Display names come from
 * RepositoryProperties, with a few names first translated through a local name map. Definitions
 * with no display name, or whose names appear in the global or per-node-type hidden lists read
 * from PersConfig, are left out. Creator and last-modifier properties are typed as Person.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.cm.CmResourceManager;
import com.ibm.websphere.personalization.resources.cm.RepositoryProperties;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.beanmr.NodeReference;
import com.ibm.websphere.personalization.ui.beanmr.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.jcr.nodetype.NoSuchNodeTypeException;
import javax.jcr.nodetype.NodeType;
import javax.jcr.nodetype.NodeTypeManager;
import javax.jcr.nodetype.PropertyDef;

public class CmVocabularyProvider extends DefaultVocabularyProvider {
    private static final Logger log = LogFactory.getLog(CmVocabularyProvider.class);
    
    /**
     * Maps a JCR property name to the name used to look up its display name, while the property
     * keeps its JCR name. Names absent here are looked up as they are.
     */
    protected final static Map PROPERTY_NAME_MAP = new HashMap();
    static {
        PROPERTY_NAME_MAP.put("ibmcontentwcm:authoringTemplateUuid", "ibmcontentwcm:templateID");
        PROPERTY_NAME_MAP.put("ibmcontentwcm:keywords", "ibmcontentwcm:profileKeywords");
    }
    
    /**
     * Property names that getProperties types as Person instead of the class derived from the
     * definition's required type.
     */
    protected final static List USER_PROPERTIES = new ArrayList();
    static {
        USER_PROPERTIES.add("icm:creator");
        USER_PROPERTIES.add("icm:lastModifier");
    }
    
    /**
     * Hidden property names shared by all instances, read once at class load from the
     * comma-separated "cm.property.hide" setting. StringTokenizer drops empty tokens, so "a,,b"
     * gives two entries.
     */
    protected final static List HIDDEN_PROPERTIES = new ArrayList();
    static {
        try {
            String hpList = PersConfig.getString("cm.property.hide"); //$NON-NLS-1$
    
        	StringTokenizer tok = new StringTokenizer(hpList, ",", false); //$NON-NLS-1$
        	while (tok.hasMoreTokens()) {
        		HIDDEN_PROPERTIES.add(tok.nextToken());
        	}
        }catch(RuntimeException e){
            e.printStackTrace();
        }
    }
    /**
     * Per-instance hidden list, built on the first getHiddenProperties call and cached after that.
     */
    private List hiddenProperties = null;
    /**
     * Returns the shared hidden names followed by those from "cm.property.hide.<node type>", with
     * an empty default so a missing key adds nothing. Because the result is cached, the node type
     * in effect at the first call decides the list, and the configuration set by init must already
     * be present.
     */
    protected List getHiddenProperties() {
        if(hiddenProperties == null){
            hiddenProperties = new ArrayList(HIDDEN_PROPERTIES);
            String hpList = PersConfig.getString("cm.property.hide." + getCmNodeType(), ""); //$NON-NLS-1$
        	StringTokenizer tok = new StringTokenizer(hpList, ",", false); //$NON-NLS-1$
        	while (tok.hasMoreTokens()) {
        		hiddenProperties.add(tok.nextToken());
        	}
        }
        return hiddenProperties;
    }
    
    protected boolean isUserProperty(String propertyName) {
        return USER_PROPERTIES.contains(propertyName);
    }
    
    
    public CmVocabularyProvider() {
    }
     
    /**
     * Get the properties for a CM resource by introspecting the CM resource's node definition,
     * in addition to the properties provided by super.getProperties(context).
     * @param context
     * */
    public IProperty[] getProperties(PznContext context) {
    	if (log.isEntryExitEnabled()) {
            log.entering(CmVocabularyProvider.class.getName(), "getProperties", new Object[]{getBeanClass(), context}); //$NON-NLS-1$
        }
        //let the underlying provider see if it can provide properties (for code-based and other type of resources)
        List list = new ArrayList(Arrays.asList(super.getProperties(context)));
		try {
			
			NodeTypeManager nodeTypeManager = context.getWorkspace().getNodeTypeManager();
			String cmNodeType = getCmNodeType();
			
			if (log.isDebugEnabled()) {
			    log.debug("getProperties", "cmNodeType", cmNodeType); //$NON-NLS-1$ //$NON-NLS-2$
	        }
			// A null or blank node type raises an authoring error that the catch below logs, so
			// the caller still gets the parent's properties.
			if (cmNodeType == null || cmNodeType.trim().length() == 0) {
			    throw new PersonalizationAuthoringException("ERR_UNKNOWN", new String[] {getBeanClass()}, context.getLocale());
			}
			NodeType nodeType = nodeTypeManager.getNodeType(cmNodeType);
			RepositoryProperties repositoryProps = new RepositoryProperties(context.getLocale());
	        
	        PropertyDef pdefs[] = nodeType.getPropertyDefs();
	        if (log.isDebugEnabled()) {
                log.debug("getProperties", "JCR PropertyDefs", pdefs); //$NON-NLS-1$ //$NON-NLS-2$
            }
	        for (int x = 0; x < pdefs.length; ++x) {
	            // Definitions without a usable name are skipped rather than producing a nameless
	            // property.
	            if (pdefs[x] == null || pdefs[x].getName() == null || pdefs[x].getName().trim().length() == 0) {
	                continue;
	            }
                String propName = pdefs[x].getName();
                // For example "ibmcontentwcm:keywords" is looked up as
                // "ibmcontentwcm:profileKeywords", but the property built below is still named
                // "ibmcontentwcm:keywords".
                String cmpropName = (String)PROPERTY_NAME_MAP.get(propName);
                if (cmpropName == null) {
                    cmpropName = propName;
                }
                String displayName = repositoryProps.getPropertyName(cmpropName, false);
                
                // A null display name excludes the property, as does a match in the hidden list,
                // which is checked against the JCR name and not the mapped one.
                if (displayName != null && !getHiddenProperties().contains(propName)) {
                    PropertyImpl property = new PropertyImpl(propName);
                    property.setImplied(true);
                    property.setType(getPropertyTypeClass(pdefs[x])); //TODO: make the valuetype class contain all the multivalue stuff too...
                    property.setReadOnly(pdefs[x].isReadOnly());
                    property.setDisplayName(displayName);
                    property.setDynamic(true);
                    
                    // This replaces the type set from the definition, so for creator and last
                    // modifier the required type is ignored.
                    if (isUserProperty(propName)) {
                        // MR properties that are of type user
                        property.setType(Person.class);
                    }
                    list.add(property);
                    
                }
            }
	        // The text-search property is added only when the node type was found, whatever its
	        // definitions are; its display-name lookup passes true, unlike the lookup for the
	        // definitions.
	        PropertyImpl textSearch = new PropertyImpl("icm:textSearch", String.class); //$NON-NLS-1$
	        textSearch.setDisplayName(repositoryProps.getPropertyName(textSearch.getName(), true));
	        textSearch.setDynamic(true);
	        list.add(textSearch);
			
		} catch (NoSuchNodeTypeException e) {
		    log.error(CmVocabularyProvider.class.getName(), "getProperties", "the type for "
		                    + "this resource collection no longer exists", e); //$NON-NLS-1$
		} catch (PersonalizationAuthoringException e) {
		    log.error(CmVocabularyProvider.class.getName(),"getProperties", "caught unexpected error", e); //$NON-NLS-1$
		}
		if (log.isEntryExitEnabled()) {
		    log.exiting(CmVocabularyProvider.class.getName(), "getProperties", list);//$NON-NLS-1$
		}
		return (IProperty[])list.toArray(new IProperty[list.size()]);
    }

    /**
     * Reads "pzn/cmNodeType" from the configuration and, when the equivalence map has that name as
     * a key, returns the mapped name instead. The mapping is applied once, not followed in a
     * chain. A missing key yields null, which getProperties rejects.
     */
    protected String getCmNodeType() {
        if (log.isEntryExitEnabled()) {
            log.entering(CmVocabularyProvider.class.getName(), "getCmNodeType");
        }
        String nodeType =  getConfig().getProperty("pzn/cmNodeType");
        if (CmResourceManager.getNodeTypeEquivalenceMap().containsKey(nodeType)) {
            String mappedNodeType = (String) CmResourceManager.getNodeTypeEquivalenceMap().get(nodeType);
            if (log.isDebugEnabled()) {
                log.debug("getCmNodeType", "mapping node type using legacy equivalence map", new Object[]{nodeType, mappedNodeType});
            }
            nodeType = mappedNodeType;
        }
        if (log.isEntryExitEnabled()) {
            log.exiting(CmVocabularyProvider.class.getName(), "getCmNodeType", nodeType);
        }

        return nodeType;
    }
    

    /**
     * Return the Java class for the required type of the JCR PropertyDef propertyDef. 
     * 
     * @param propertyDef
     */
    protected Class getPropertyTypeClass(PropertyDef propertyDef)  {
        switch (propertyDef.getRequiredType()) {
        case 7:
        case 1: 
            return String.class;
        case 3: 
            return Long.class;
        case 5:
            return Date.class;
        case 4:
            return Double.class;
        case 6:
            return Boolean.class;
        case 2:
            return byte[].class;
        case 8:
            return NodeReference.class;
        default: 
            return Object.class;
        }    
    }
    

    /**
     * Calls getCmNodeType, which needs the configuration from init, and supportsDynamicProperties,
     * which loads the bean class.
     */
    public String toString() {
        return "[CmVocabularyProvider@" + hashCode()
        + " cmNodeType: " + getCmNodeType()
        + " supportedDynamicPropertyTypeNames:" + getSupportedDynamicPropertyTypeNames()
        + " isQueryable:" + isQueryable()
        + " supportsDynamicProperties:" + supportsDynamicProperties()
        + " ]";
    }
}
