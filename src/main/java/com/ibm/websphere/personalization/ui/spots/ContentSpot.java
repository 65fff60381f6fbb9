/*
 * Wraps a repository resource of node type NODE_TYPE as a content spot and keeps its default rule
 * mapping alongside it. The output type lives as a property on the underlying resource, and a
 * blank value reads back as the default type. The default rule mapping is loaded once from the
 * repository on first request, or built in memory when none is stored, and then cached in
 * _defaultRuleMapping. Renaming or moving the spot re-parents an already cached mapping so it
 * stays under the spot's new path.
 */
package com.ibm.websphere.personalization.ui.spots;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUiConstants;
import com.ibm.websphere.personalization.ui.campaigns.RuleMapping;
import com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact;
import com.ibm.websphere.personalization.ui.managers.ManagerProvider;
import com.ibm.websphere.personalization.ui.managers.PznAuthoringRepositoryManager;
import com.ibm.websphere.personalization.ui.managers.RuleMappingManager;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.util.Date;

/**
 * A Java bean for Content Spot
 */

public class ContentSpot extends AbstractPznManagedArtifact
{

    /**
     * Constructor for creating the Content Spot
     *
     * @param name     the name of the Content Spot
     * @param context  the personalization context
     */
    public ContentSpot(String name, PznContext context)
    {
       super(name, context);
    }

    /**
     * Constructor for Content Spot based on the resource passed in
     */
    public ContentSpot(Resource resource, PznContext context)
    {
        super(resource, context);
    }

    /**
     * Returns resource type of this contentspot
     */
    @Override
    public String getResourceNodeType()
    {
        return NODE_TYPE;
    }


    /**
     * Returns custom property "outputType"
     * @return outputType
     */
    public String getOutputType()
    {
        // The property is read straight from the resource map, so a value set with setOutputType
        // is visible at once, before any save.
        String outputType = (String)getResource().get(OUTPUT_TYPE_CM_PROP_NAME);
        // Null, empty and whitespace-only values all fall back to DEFAULT_CONTENT_SPOT_TYPE, so
        // callers never receive a blank type from here.
        if (outputType == null || outputType.trim().length() == 0)
            outputType = PznUiConstants.DEFAULT_CONTENT_SPOT_TYPE;
        return outputType;
    }
    /**
     * Sets custom property "outputType"
     * @param outputType outputType
     */
    public void setOutputType(String outputType)
    {
        // Stored as given with no blank check; a blank value is masked later by getOutputType
        // rather than rejected here.
        getResource().put(OUTPUT_TYPE_CM_PROP_NAME, outputType);
    }

	/**
	 * The spot's resource path changes with its name, so a cached default mapping is moved under
	 * the new path; an unloaded mapping needs nothing, since getDefaultRuleMapping derives its
	 * path from the current resource path.
	 */
	@Override
	public void setResourceName(String resourceName) {
        super.setResourceName(resourceName);
        if (_defaultRuleMapping != null) {
            _defaultRuleMapping.setResourceParentPath(getResourcePath());
        }
	}
	
    /**
     * Same reasoning as for a rename: a new parent path changes getResourcePath(), and the cached
     * mapping must follow it.
     */
    @Override
    public void setResourceParentPath(String parentPath) {
		super.setResourceParentPath(parentPath);
        if (_defaultRuleMapping != null) {
            _defaultRuleMapping.setResourceParentPath(getResourcePath());
        }
	}

	/**
	 * On the first call it looks up the mapping at getDefaultMappingPath() through a manager for
	 * the rule-spot-mapping node type. A found resource is wrapped; otherwise a fresh mapping
	 * comes from createDefaultRuleMapping. Either result is cached and returned on every later
	 * call, so repository changes after loading are not seen. Passing null to
	 * setDefaultRuleMapping forces a new lookup on the next call.
	 */
	public RuleMapping getDefaultRuleMapping() {
        if (_defaultRuleMapping == null) {
    		if (log.isDebugEnabled()) {
                log.debug("getDefaultRuleMapping", "loading default rule mapping into memory");
            }
			PznAuthoringRepositoryManager manager = new PznAuthoringRepositoryManager(getPznContext(), "ibmpersonalization:ruleSpotMapping");
            Resource resource = manager.findById(getDefaultMappingPath(), getPznContext().getRequestContext());
            if (resource != null) {
                if (log.isDebugEnabled()) {
                    log.debug("getDefaultRuleMapping", "found resource", resource);
                }
                _defaultRuleMapping = new RuleMapping(resource, getPznContext());
            } else {
    			if (log.isDebugEnabled()) {
                    log.debug("getDefaultRuleMapping", "creating a new default rule mapping");
                }
				_defaultRuleMapping = createDefaultRuleMapping();
			}
		}
		return _defaultRuleMapping;
	}
	
	public void setDefaultRuleMapping(RuleMapping mapping) {
		_defaultRuleMapping = mapping;
	}

    /**
     * Builds the fallback mapping at the default path with empty spot and rule references and a
     * 100 split. The window runs from 1 ms after the epoch to Long.MAX_VALUE milliseconds, which
     * covers every practical date. Nothing in this method saves the mapping.
     */
    protected RuleMapping createDefaultRuleMapping() {
       	RuleMappingManager manager = ManagerProvider.getRuleMappingManager(getPznContext());
    	RuleMapping defaultMapping = new RuleMapping(getDefaultMappingPath(), getPznContext());
        manager.updateCommonProperties(defaultMapping, getPznContext());
        defaultMapping.setOutputType(PznUiConstants.DEFAULT_CONTENT_SPOT_TYPE);
        defaultMapping.setContentSpotPath("");
        defaultMapping.setContentSpotUuid("");
        defaultMapping.setRulePath("");
        defaultMapping.setRuleUuid("");
        defaultMapping.setSplit(100L);
        defaultMapping.setStart(new Date(1L));
        defaultMapping.setStop(new Date(Long.MAX_VALUE));
        return defaultMapping;
    }
    
    public String getDefaultMappingPath() {
        return getDefaultMappingPath(getResourcePath());
    }
    
    /**
     * For example, a spot path of "/spots/promo" gives
     * "/spots/promo/ibmpersonalization:defaultRuleMapping", with duplicate slashes collapsed by
     * combinePaths.
     */
    public static String getDefaultMappingPath(String csPath) {
        return PznUtility.combinePaths(csPath, DEFAULT_RULE_MAPPING_NAME);
    }

   /**
    * Maps the inherited error codes to message keys; any code not listed yields "ERR_UNKNOWN".
    */
   @Override
   public String getErrorTextKey(int errorCode) {
        String key = "ERR_UNKNOWN";
        switch(errorCode) {
            case ERROR_COULD_NOT_SAVE: key = "ERR_CONTENTSPOT_SAVE"; break;
            case ERROR_EXISTING_RESOURCE: key = "ERR_DUPLICATE_RESOURCE_NAME"; break;
            case ERROR_COULD_NOT_ADD: key = "ERR_CONTENTSPOT_ADD"; break;
        }
        return key;
    }

    private static final String COPYRIGHT = PznUiConstants.COPYRIGHT;

    /**
     * Lazily filled cache of the default mapping; null means it has not been loaded or built yet.
     */
    private RuleMapping _defaultRuleMapping = null;

    private static final Logger log = LogFactory.getLog(ContentSpot.class);
    public static final String DEFAULT_RULE_MAPPING_NAME = "ibmpersonalization:defaultRuleMapping";
    public static final String NODE_TYPE = "ibmpersonalization:contentSpot";
    public static final String COLLECTION_TYPE_CM_PROP_NAME = "ibmpersonalization:collectionType";
    public static final String OUTPUT_TYPE_CM_PROP_NAME = "ibmpersonalization:outputType";
}
