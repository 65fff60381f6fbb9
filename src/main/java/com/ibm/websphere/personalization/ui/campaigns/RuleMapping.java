package com.ibm.websphere.personalization.ui.campaigns;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact;
import com.ibm.websphere.personalization.ui.managers.PznAuthoringRepositoryManager;
import com.ibm.websphere.personalization.ui.spots.ContentSpot;

import java.util.Calendar;
import java.util.Date;

/**
 * Links a rule to a content spot with its own split and start/stop dates. Its parent may be a
 * campaign or a content spot, told apart by node type.
 */
public class RuleMapping extends AbstractPznManagedArtifact {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Acme, 5724-E76 and 5724-E77, " +
        "(C) Copyright Acme Corp. 2001, 2004 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Acme Corp.";
	
    private static final Logger log = LogFactory.getLog(RuleMapping.class);

    public static final String NODE_TYPE = "ibmpersonalization:ruleSpotMapping";
    public static final String DEFAULT_MAPPING_NAME = "ibmpersonalization:defaultMapping";
    public static final String CONTENT_SPOT_PATH_CM_PROP_NAME = "ibmpersonalization:contentSpotPath";
    public static final String CONTENT_SPOT_UUID_CM_PROP_NAME = "ibmpersonalization:contentSpotUuid";
    public static final String OUTPUT_TYPE_CM_PROP_NAME =       "ibmpersonalization:outputType";
    public static final String RULE_PATH_CM_PROP_NAME =         "ibmpersonalization:rulePath";
    public static final String RULE_UUID_CM_PROP_NAME =         "ibmpersonalization:ruleUuid";
    public static final String SPLIT_CM_PROP_NAME =             "ibmpersonalization:split";
    public static final String START_CM_PROP_NAME =             "ibmpersonalization:start";
    public static final String STOP_CM_PROP_NAME =              "ibmpersonalization:stop";

    private Resource _parent = null;

    public RuleMapping(String path, PznContext context) {
        super(path, context);
    }

    public RuleMapping(Resource resource, PznContext context) {
        super(resource, context);
    }
    
    @Override
    public String getResourceNodeType() {
    	return NODE_TYPE;
    }

    public String getContentSpotPath() {
        return (String)this.getResource().get(CONTENT_SPOT_PATH_CM_PROP_NAME);
    }
    
    public void setContentSpotPath(String contentSpotPath) {
        this.getResource().put(CONTENT_SPOT_PATH_CM_PROP_NAME,contentSpotPath);
    }

    public String getContentSpotUuid() {
        return (String) this.getResource().get(CONTENT_SPOT_UUID_CM_PROP_NAME);
    }

    public void setContentSpotUuid(String contentSpotUuid) {
        this.getResource().put(CONTENT_SPOT_UUID_CM_PROP_NAME, contentSpotUuid);
    }

    public boolean hasContentSpotReference() {
        boolean hasContentSpotReference = false;
        String contentSpotPath = this.getContentSpotPath();
        // True when the path is non-blank, or failing that, when the UUID is non-blank.
        // Whitespace-only values count as unset, so path "  " with UUID "abc" gives true.
        if ((contentSpotPath == null) || (contentSpotPath.trim().length() <= 0)) {
            String contentSpotUuid = this.getContentSpotUuid();
            if ((contentSpotUuid != null) && (contentSpotUuid.trim().length() > 0)) {
                hasContentSpotReference = true;
            }
        } else {
            hasContentSpotReference = true;
        }
        return hasContentSpotReference;
    }

    public String getOutputType() {
        return (String)this.getResource().get(OUTPUT_TYPE_CM_PROP_NAME);
    }
    
    public void setOutputType(String outputType) {
        this.getResource().put(OUTPUT_TYPE_CM_PROP_NAME,outputType);
    }

    public String getRulePath() {
        return (String)this.getResource().get(RULE_PATH_CM_PROP_NAME);
    }
    
    public void setRulePath(String rulePath) {
        this.getResource().put(RULE_PATH_CM_PROP_NAME,rulePath);
    }

    public String getRuleUuid() {
        return (String) this.getResource().get(RULE_UUID_CM_PROP_NAME);
    }

    public void setRuleUuid(String ruleUuid) {
        this.getResource().put(RULE_UUID_CM_PROP_NAME, ruleUuid);
    }

    public boolean hasRuleReference() {
        boolean hasRuleReference = false;
        String rulePath = this.getRulePath();
        // Same rule as hasContentSpotReference: a non-blank path wins, otherwise a non-blank UUID
        // counts.
        if ((rulePath == null) || (rulePath.trim().length() <= 0)) {
            String ruleUuid = this.getRuleUuid();
            if ((ruleUuid != null) && (ruleUuid.trim().length() > 0)) {
                hasRuleReference = true;
            }
        } else {
            hasRuleReference = true;
        }
        return hasRuleReference;
    }

    public long getSplit() {
        Long split = (Long)this.getResource().get(SPLIT_CM_PROP_NAME);
        return (split == null) ? 0 : split.longValue();
    }
    
    public void setSplit(long split) {
        this.getResource().put(SPLIT_CM_PROP_NAME, new Long(split));
    }

    public Date getStart() {
        Calendar c = (Calendar)this.getResource().get(START_CM_PROP_NAME);
        return (c != null) ? c.getTime() : null;
    }

    public Calendar getStartCal() {
        return (Calendar)this.getResource().get(START_CM_PROP_NAME);
    }

    public void setStart(Date d) {
        Calendar c = null;
        if(d != null) {
            c = Calendar.getInstance(this.getPznContext().getLocale());
            c.setTime(d);
        }
        this.getResource().put(START_CM_PROP_NAME, c);
    }
    
    public Date getStop() {
        Calendar c = (Calendar)this.getResource().get(STOP_CM_PROP_NAME);
        return (c != null) ? c.getTime() : null;
    }

    public Calendar getStopCal() {
        return (Calendar)this.getResource().get(STOP_CM_PROP_NAME);
    }

    public void setStop(Date d) {
        Calendar c = null;
        if(d != null) {
            c = Calendar.getInstance(this.getPznContext().getLocale());
            c.setTime(d);
        }
        this.getResource().put(STOP_CM_PROP_NAME, c);
    }

    /**
     * Moves this mapping's dates to follow a change of the enclosing range from oldStart..oldStop
     * to newStart..newStop. All four arguments and both stored dates are dereferenced, so none may
     * be null.
     */
    public void adjustDatesToRange(Date oldStart, 
                                   Date newStart, 
                                   Date oldStop, 
                                   Date newStop)
    {
        if (log.isEntryExitEnabled()) {
            log.entering(
                RuleMapping.class.getName(), "adjustDatesToRange", 
                new Object[] {newStart, newStop});
        }

        // Both ends are worked on in locals so that each is settled before either is written back.
        Date tmpStart = this.getStart();
        Date tmpStop  = this.getStop();
        
        // Equal starts skip both branches, leaving the start side untouched.
        if (newStart.after(oldStart)) {
        
            // New Start is after Old Start, which indicates that the date range
            // is getting smaller in the left direction.
            
            // If the start is less than the new start, set the start to the 
            // new start value.
            
            if (tmpStart.before(newStart)) {
                tmpStart = newStart;
            }
            // Keeps start <= stop after the start is pulled forward. For example, range 1..31
            // shrinks to 10..31 and mapping 5..8 becomes 10..10.
            if (tmpStart.after(tmpStop)) {
                // If the new start value is after the stop, set the stop 
                // equal to the new start value.
                tmpStop = tmpStart;   
            }
            
        } else if (newStart.before(oldStart)) {
        
            // New Start is before Old Start, which indicates that the date range
            // is getting bigger in the left direction.
            
            // No need to test the ending date, we will never move the stop to
            // the left in the date range.
            if (tmpStart.equals(oldStart)) {
                // Only a mapping that began exactly at the old start follows it outward. A mapping
                // starting later stays where it is.
                tmpStart = newStart;
            }
            
        }

        // The stop side runs after the start side, so clamping the stop can pull the start back
        // again. For example, range 1..31 shrinks to 10..20 and mapping 25..28 becomes 20..20.
        if (newStop.before(oldStop)) {
            
            // New Stop is before Old Stop, which indicates that the date range
            // is getting smaller in the right direction.
            
            // If the stop is greater than the new stop, set the stop to the 
            // new stop value.
            
            if (tmpStop.after(newStop)) {
                tmpStop = newStop;
            }
            if (tmpStop.before(tmpStart)) {
                // If the new stop value is before the start, set the start 
                // value equal to the new stop value.
                tmpStart = tmpStop;
            }
            
        } else if (newStop.after(oldStop)) {
            
            // New Stop is after Old Stop, which indicates that the date range
            // is getting bigger in the right direction.
            
            if (tmpStop.equals(oldStop)) {
                // Only a mapping that ended exactly at the old stop extends to the new stop.
                tmpStop = newStop;
            }
            
        }

        // Now assign the start and stop values back to the mapping.
        this.setStart(tmpStart);
        // Both dates are always written back, even when unchanged, rebuilt as calendars in the
        // context locale.
        this.setStop(tmpStop);
        
    }

    /**
     * Determine whether this rule mapping is nested under a campaign
     * 
     * @return whether this rule mapping is nested under a campaign
     */
    public boolean isParentCampaign() {
        boolean isParentCampaign = false;
        try {
            // Any exception from the parent lookup is logged and reported as false. Callers
            // therefore cannot tell a failed lookup from a parent that is not a campaign.
            Resource parent = getParentResource();
            if ((parent != null) && 
                Campaign.NODE_TYPE.equals(parent.get("jcr:nodeType")))
            {
                isParentCampaign = true;
            }
        } catch(Exception e) {
            log.error(
                RuleMapping.class.getName(), 
                "isParentCampaign", 
                "caught exception", 
                e);
        }
        return isParentCampaign;
    }
    
    /**
     * Determine whether this rule mapping is nested under a content spot
     * 
     * @return whether this rule mapping is nested under a content spot
     */
    public boolean isParentContentSpot() {
        boolean isParentContentSpot = false;
        try {
            // Same handling as isParentCampaign, with the content spot node type given as a
            // literal string.
            Resource parent = getParentResource();
            if ((parent != null) &&
                "ibmpersonalization:contentSpot".equals(parent.get("jcr:nodeType")))
            {
                isParentContentSpot = true;
            }
        } catch(Exception e) {
            log.error(
                RuleMapping.class.getName(), 
                "isParentContentSpot", 
                "caught exception", 
                e);
        }
        return isParentContentSpot;
    }

    public Campaign getParentCampaign() throws PersonalizationAuthoringException {
        Resource parent = this.getParentResource();
        // Returns null when there is no parent or the parent has a different node type.
        return ((parent != null) && 
                Campaign.NODE_TYPE.equals(parent.get("jcr:nodeType"))) ? 
            new Campaign(parent, this.getPznContext()) : null;
    }

    public ContentSpot getParentContentSpot() throws PersonalizationAuthoringException {
        Resource parent = this.getParentResource();
        return ((parent != null) && 
                "ibmpersonalization:contentSpot".equals(parent.get("jcr:nodeType"))) ? 
            new ContentSpot(parent, this.getPznContext()) : null;
    }

    /**
     * Looks up the parent resource once and caches it.
     */
    protected Resource getParentResource() throws PersonalizationAuthoringException {
        // The parent is looked up once per instance. A null result is not cached, so each call
        // repeats the lookup.
        if(_parent == null) {
            PznAuthoringRepositoryManager mgr = new PznAuthoringRepositoryManager(
                getPznContext(), null);
            _parent = mgr.findById(this.getResourceParentPath(), 
                this.getPznContext().getRequestContext());
        }
        return _parent;
    }

	/**
	 * @see com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact#getErrorTextKey(int)
	 */
	@Override
	public String getErrorTextKey(int errorConstant) {
		// Error constants 1 to 3 map to mapping message keys. Any other value gives ERR_UNKNOWN.
		switch(errorConstant) {
			case ERROR_COULD_NOT_SAVE:
				return "ERR_MAPPING_SAVE";
			case ERROR_EXISTING_RESOURCE:
				return "ERR_DUPLICATE_RESOURCE_NAME";
			case ERROR_COULD_NOT_ADD:
				return "ERR_MAPPING_ADD";
		}
		return "ERR_UNKNOWN";
	}

}
