/*
 * Builds the personalization vocabulary of user properties. It takes the properties the parent
 * provider returns and adds one entry for each user attribute defined in the portal's PUMA
 * profile, plus a fixed group property. Two static collections, read once at class load from comma
 * separated config values, decide which attributes are left out and which may be typed as arrays.
 * getProperties looks up the PUMA service through JNDI, maps each attribute's type name through
 * getPropertyTypeClass, and checks getHiddenProperties, which subclasses can override.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.um.AttributeDefinition;
import com.ibm.portal.um.PumaHome;
import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.cm.RepositoryProperties;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.beanmr.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.InitialContext;

public class WmmVocabularyProvider extends DefaultVocabularyProvider
{
    private static final Logger log = LogFactory.getLog(WmmVocabularyProvider.class);
    //properties to hide, read from a comma separated config list
    protected static final List HIDDEN_PROPERTIES = new ArrayList();
    //properties treated as multivalued, read from a comma separated config list
    protected static final Set MV_PROPERTIES;

    static {
        // If reading the config fails, the stack trace is printed and the list keeps any tokens
        // added before the failure, so class loading still completes.
        try {
            String listString =  PersConfig.getString("wmm.property.hide","");
            // Tokens are not trimmed, so a value of "a, b" stores " b", which will not match an
            // attribute named "b". An empty value adds nothing.
            StringTokenizer st = new StringTokenizer(listString,",",false);
            while(st.hasMoreTokens()) {
                HIDDEN_PROPERTIES.add(st.nextToken());
            }
        } catch(RuntimeException rte) {
            rte.printStackTrace();
        } //try/catch
        // Assigned outside the try so the final field is set even when the config read below
        // throws.
        MV_PROPERTIES=new HashSet();
        String listString="";
        try {
            listString =  PersConfig.getString("wmm.property.multivalue","");
            StringTokenizer st = new StringTokenizer(listString,",",false);
            while(st.hasMoreTokens()) {
                MV_PROPERTIES.add(st.nextToken());
            }
        } catch(RuntimeException rte) {
            rte.printStackTrace();
        } //try/catch
    }

    public IProperty[] getProperties(PznContext context)
    {
        if(log.isEntryExitEnabled()){
                                            log.entering(WmmVocabularyProvider.class.getName(), "getProperties",
                                                new Object[]{getBeanClass(), context});
        }

        // The parent's properties stay first in the result; PUMA attributes and then the group
        // property are appended after them.
        IProperty[] propertiesFromBackend = super.getProperties(context);
        List ret = new ArrayList(Arrays.asList(propertiesFromBackend));

        // Display names are resolved for the request's locale.
        RepositoryProperties rp = new RepositoryProperties(context.getLocale());
        PropertyImpl imp = null;

        try {
            InitialContext initJNDI = new InitialContext();
            //Look up the PUMA portlet service home
            Object pumaHomeTemp = initJNDI.lookup("portletservice/com.ibm.portal.um.portletservice.PumaHome");
            // When the lookup yields null, no PUMA attributes are added, but the group property
            // below is still added.
            if (pumaHomeTemp != null) {
                PortletServiceHome pumaHomePortal = (PortletServiceHome)pumaHomeTemp;
                PumaHome ph =(PumaHome)pumaHomePortal.getPortletService(PumaHome.class);
                //Retrieves all currently defined user attributes, as objects of type AttributeDefinition
                List l=ph.getProfile().getDefinedUserAttributeDefinitions();
                for (int i=0; i < l.size(); i++) {
                    AttributeDefinition ad= (AttributeDefinition)l.get(i);
                    // Skip properties configured as hidden
                    if(!getHiddenProperties().contains(ad.getName())) {
                        // An attribute is typed as an array only when PUMA marks it multivalued
                        // and its name is also listed in wmm.property.multivalue. For example, a
                        // multivalued String attribute not in that list is typed as String.
                        imp = new PropertyImpl(ad.getName());
                           
                        // check if the current property is Multivalued or not
                        boolean isMultiValued = ad.isMultiValued() && MV_PROPERTIES.contains(ad.getName());
                        
						//map the attribute type to the property class
						imp.setType(getPropertyTypeClass(ad.getType(),isMultiValued));
                        imp.setDynamic(true);
                        imp.setImplied(true);
                        imp.setDisplayName(rp.getPropertyName(ad.getName()));
                        imp.setPropertyQueryable(Boolean.FALSE);
                        imp.setReadOnly(ad.isReadOnly());
                                    ret.add(imp);
                    }
                }
            } else {
                if(log.isDebugEnabled()) {
                    log.debug("WmmVocabularyProvider", "Could not find portlet service home");
                }
            }

            // Added after the attribute loop whenever nothing earlier threw. It is read-only and
            // is edited with the group picker.
            imp = new PropertyImpl("ibmpzn_group");
            imp.setType(Group.class);
            imp.setDynamic(true);
            imp.setImplied(true);
            imp.setReadOnly(true);
            imp.setDisplayName(new RepositoryProperties(context.getLocale()).getPropertyName("ibmpzn_group"));
            imp.setPropertyQueryable(Boolean.FALSE);
            imp.setPickerType("pickGroups");
            ret.add(imp);
        } catch(Exception e) {
            log.error("WmmVocabularyProvider", "getProperties", "Error reading wmm properties", e);
        }

        if(log.isEntryExitEnabled()) {
            log.exiting(WmmVocabularyProvider.class.getName(), "getProperties");
        }

        return (IProperty[]) ret.toArray(new IProperty[ret.size()]);
    }

	/**
	 * Maps a WMM attribute type name to the Java class of the property,
	 * using array classes for multivalued properties.
	 */
	protected Class getPropertyTypeClass(final String type, final boolean isMultiValued) {
		// Matching is exact and case-sensitive, so "string" falls through to Object.class. A null
		// type throws NullPointerException, which getProperties catches. "Int" is widened to Long,
		// the same as "Long".
		if(!isMultiValued){
			if(type.equals("DateTime")) { //$NON-NLS-1$
				return Date.class;
			} else if(type.equals("String")) { //$NON-NLS-1$
				return String.class;
			} else if(type.equals("Long")) { //$NON-NLS-1$
				return Long.class;
			} else if(type.equals("Int")) { //$NON-NLS-1$
				return Long.class;
			} else if(type.equals("Double")) { //$NON-NLS-1$
				return Double.class;
			} else if(type.equals("Base64Binary")) { //$NON-NLS-1$
				// Binary data is a byte array, so the multivalued form below is byte[][].
				return byte[].class;
			} else {
				return Object.class;
			}
		}
		else {
			if(type.equals("DateTime")) { //$NON-NLS-1$
				return Date[].class;
			} else if(type.equals("String")) { //$NON-NLS-1$
				return String[].class;
			} else if(type.equals("Long")) { //$NON-NLS-1$
				return Long[].class;
			} else if(type.equals("Int")) { //$NON-NLS-1$
				return Long[].class;
			} else if(type.equals("Double")) { //$NON-NLS-1$
				return Double[].class;
			} else if(type.equals("Base64Binary")) { //$NON-NLS-1$
				return byte[][].class;
			} else {
				// Unknown type names map to plain Object.class even for multivalued attributes,
				// not to an array class.
				return Object.class;
			}
		}
	}

    //properties left out of the vocabulary; subclasses may override
    protected List getHiddenProperties() {
        // Returns the shared static list itself, so any change made through it affects every
        // instance.
        return HIDDEN_PROPERTIES;
    }
}
