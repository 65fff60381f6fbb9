package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUiConstants;
import com.ibm.websphere.personalization.ui.campaigns.Campaign;
import com.ibm.websphere.personalization.ui.campaigns.RuleMapping;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.util.Date;

/**
 * Rule mapping resource manager
 *
 */
public class RuleMappingManager extends AbstractPznManagedArtifactManager {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., " +  //$NON-NLS-1$
    "5724-E76 and 5724-E77, " +  //$NON-NLS-1$
    "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +  //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    private static final Logger log = LogFactory.getLog(RuleMappingManager.class);

    /**
     * Makes sure that the given artifact is valid before it can be saved
     * @param resObj the artifact to be validated
     * @param context the context needed for accessing some objects and services
     * @exception PersonalizationAuthoringException thrown if there is a validation error
     */
    @Override
    public void validate(IArtifact resObj, PznContext context) throws PersonalizationAuthoringException {
        // Any artifact that is not a RuleMapping fails here with ClassCastException.
        RuleMapping xmap = (RuleMapping) resObj;
        //Validation depends on whether paren is a campaign or not
        if (xmap.isParentCampaign()) {
            //apply regular map validation
            performCommonResourceValidation(resObj, context);
            
            Campaign parCamp = xmap.getParentCampaign();

            //verify content spot path and rule path
            //check content spot path is set and valid
            if (xmap.getContentSpotPath() == null || xmap.getContentSpotPath().trim().length() == 0)
                throw new PersonalizationAuthoringException("WRN_RULE_MAPPING_SPOTNAME_REQUIRED", new String[]{}, context.getLocale()); 
            else if(xmap.getContentSpotPath() != null && xmap.getContentSpotPath().length() > MAXIMUM_STRING_LENGTH)
                throw new PersonalizationAuthoringException("ERR_CONTENT_SPOT_PATH_TOO_LONG", null, context.getLocale()); 

            //check rule path is set and valid
            if (xmap.getRulePath() == null || xmap.getRulePath().trim().length() == 0)
                throw new PersonalizationAuthoringException("WRN_RULE_NAMETYPE_REQUIRED", new String[]{}, context.getLocale()); 
            else if(xmap.getRulePath() != null && xmap.getRulePath().length() > MAXIMUM_STRING_LENGTH)
                throw new PersonalizationAuthoringException("ERR_RULE_PATH_TOO_LONG", null, context.getLocale()); 

            //check validity of date ranges supplied
            if (!xmap.getStart().before(xmap.getStop()))
                throw new PersonalizationAuthoringException("WRN_INVALID_RULEMAPPING_START3", new String[] { xmap.getStop().toString(), xmap.getStart().toString() }, context.getLocale()); 

            // The mapping window must lie inside the campaign window. Equal start or stop dates
            // pass, because before and after are strict comparisons.
            if (xmap.getStart().before(parCamp.getStart()))
                throw new PersonalizationAuthoringException("WRN_INVALID_RULEMAPPING_START1", new String[] { xmap.getStart().toString(), parCamp.getStart().toString() }, context.getLocale()); 

            if (xmap.getStop().after(parCamp.getStop()))
                throw new PersonalizationAuthoringException("WRN_INVALID_RULEMAPPING_STOP", new String[] { xmap.getStop().toString(), parCamp.getStop().toString() }, context.getLocale()); 
        } else if (xmap.isParentContentSpot()) {
            //verify name
            performDefaultSpotResourceValidation(xmap, context);
        } else {
            // Neither a campaign nor a content spot parent: nothing to validate against, so saving
            // is refused.
            throw new PersonalizationAuthoringException("ERR_NO_PARENT_CAMPAIGN", null, context.getLocale());
        }
    }
    
    /** 
     * Performs validation on a Resource Object containing a default rule mapping.  The following rules 
     * are validated:
     * --> the name of the object is correct
     * 
     * @param defRuleMap RuleMapping resource object containing a default rule mapping
     * @param context PznContext
     * @throws PersonalizationAuthoringException
     */
    protected void performDefaultSpotResourceValidation(RuleMapping defRuleMap, PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(RuleMappingManager.class.getName(), "performDefaultSpotResourceValidation", new Object[] {defRuleMap, context});

        //verify name
        String objName = defRuleMap.getResourceName();
        // A content spot default mapping is valid only under this exact resource name. A null name
        // also fails.
        if (!"ibmpersonalization:defaultRuleMapping".equals(objName)) //$NON-NLS-1$
            throw new PersonalizationAuthoringException("ERR_INVALID_NAME", new String[] {}, context.getLocale());
        if (log.isEntryExitEnabled())
            log.exiting(RuleMappingManager.class.getName(), "performDefaultSpotResourceValidation");
    }

    /**
     * Gets the default name of a new rule mapping aritfact
     */
    @Override
    protected String getDefaultObjectName(PznContext context) {
        return context.getCoreBundle().getString("defaultResourceName.ruleSpotMapping"); //$NON-NLS-1$
    }

    /**
     * Creates and returns a new empty rule mapping resource object with default values
     * @param path the repository path
     * @param context the context needed for accessing some objects and services
     * @return the IArtifact new object
     * @throws PersonalizationAuthoringException thrown if there is an error creating a new rule mapping object
     */
    @Override
    protected IArtifact createNewObject(String path, PznContext context) throws PersonalizationAuthoringException {
        //create artifact with this path
        RuleMapping map = new RuleMapping(path, context);

        //update common properties
        this.updateCommonProperties(map, context);
        
        //parent cmapgain specific cases
        if(map.isParentCampaign()){
            // use the parent campaign's start and stop
            Campaign parCamp = map.getParentCampaign();
            // New campaign mappings start out spanning the whole campaign, so they pass the range
            // checks in validate.
            map.setStart(parCamp.getStart());
            map.setStop(parCamp.getStop());
        }else if (map.isParentContentSpot()) {
          // Content spot mappings get an effectively unbounded window, from the epoch to the
          // largest representable Date.
          map.setStart(new Date(0));
          map.setStop(new Date(Long.MAX_VALUE));
        } else
            throw new PersonalizationAuthoringException("ERR_NO_PARENT_CAMPAIGN", null, context.getLocale());

        //default max weight
        map.setSplit(100L);

        //set edit related defaults
        map.setRulePath(""); //$NON-NLS-1$
        // Empty strings rather than null, so an unfilled mapping fails the required-path checks in
        // validate with the "required" warnings.
        map.setRuleUuid(""); //$NON-NLS-1$
        map.setContentSpotPath(""); //$NON-NLS-1$
        map.setContentSpotUuid(""); //$NON-NLS-1$
        // The default content spot type is treated as match-all by RuleManager.getRulesByType.
        map.setOutputType(PznUiConstants.DEFAULT_CONTENT_SPOT_TYPE);

        return map;
    }

    /**
     * Creates and returns a new rule mapping resource object with values from the given {@code resource}
     * @param resource the repository resource
     * @param context the context needed for accessing some objects and services
     * @return the IArtifact object
     * @throws PersonalizationAuthoringException thrown if the rule mapping has no parent campaign or content spot
     */
    @Override
    protected IArtifact createObject(Resource resource, PznContext context) throws PersonalizationAuthoringException {
        RuleMapping map = new RuleMapping(resource, context);
        // A stored mapping must sit under a campaign or a content spot. Anything else is rejected
        // when loaded, just as in createNewObject and validate.
        if(!map.isParentCampaign() && !map.isParentContentSpot())
            throw new PersonalizationAuthoringException("ERR_NO_PARENT_CAMPAIGN", null, context.getLocale());
        return map;
    }

    /**
     * Get a new default path for a rule mapping aritfact
     */
    @Override
    protected String getNewDefaultPath(String parentPath, PznContext context) {
        if (log.isEntryExitEnabled())
            log.entering(RuleMappingManager.class.getName(), "getNewDefaultPath", new Object[] {parentPath, context}); //$NON-NLS-1$
        //pick random ids until one is not in use
        String newPath = null;
        // Draws random ids until one maps to an unused path. The loop retries as long as
        // collisions continue.
        do {
            newPath = PznUtility.combinePaths(parentPath, PznUtility.getRandomId());
        } while (resourceExists(newPath, context));
        if (log.isEntryExitEnabled())
            log.exiting(RuleMappingManager.class.getName(), "getNewDefaultPath", newPath); //$NON-NLS-1$
        return newPath;
    }
}
