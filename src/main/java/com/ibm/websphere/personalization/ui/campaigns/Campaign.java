/*
 * Wraps a repository resource of the campaign node type and exposes its priority, split, start and
 * stop properties through typed getters and setters that read and write the resource's property
 * map directly. Start and stop are stored as Calendar values built in the context's locale and
 * returned either as Calendar or as Date. Rule mappings under the campaign's path are fetched from
 * the repository on first request and kept in a field that a setter may replace. Error constants
 * are translated into message keys.
 */
package com.ibm.websphere.personalization.ui.campaigns;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact;
import com.ibm.websphere.personalization.ui.managers.PznAuthoringRepositoryManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;

public class Campaign extends AbstractPznManagedArtifact {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Acme, 5724-E76 and 5724-E77, " +
        "(C) Copyright Acme Corp. 2001, 2004 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Acme Corp.";

    public static final String NODE_TYPE = "ibmpersonalization:campaign";
    public static final String PRIORITY_CM_PROP_NAME = "ibmpersonalization:priority";
    public static final String SPLIT_CM_PROP_NAME =    "ibmpersonalization:split";
    public static final String START_CM_PROP_NAME =    "ibmpersonalization:start";
    public static final String STOP_CM_PROP_NAME =     "ibmpersonalization:stop";
    
    /**
     * Cache for getRuleMappings; null means not loaded, so passing null to setRuleMappings makes
     * the next call query the repository again.
     */
    private RuleMapping [] mappings = null;

    public Campaign(String path, PznContext context) {
        super(path, context);
    }

    public Campaign(Resource resource, PznContext context) {
        super(resource, context);
    }
    
    @Override
    public String getResourceNodeType() {
    	return NODE_TYPE;
    }

    public long getPriority() {
        Long priority = (Long)this.getResource().get(PRIORITY_CM_PROP_NAME);
        // A missing property reads as 0, so an unset priority and an explicit 0 look alike to
        // callers.
        return (priority == null) ? 0 : priority.longValue();
    }
    
    public void setPriority(long priority) {
        // Stored boxed as Long because getPriority casts the stored value back to Long.
        this.getResource().put(PRIORITY_CM_PROP_NAME, new Long(priority));
    }

    public long getSplit() {
        Long split = (Long)this.getResource().get(SPLIT_CM_PROP_NAME);
        return (split == null) ? 0 : split.longValue();
    }
    
    public void setSplit(long split) {
        this.getResource().put(SPLIT_CM_PROP_NAME, new Long(split));
    }

    public Date getStart() {
        Calendar start = this.getStartDate();
        // A missing start property yields null rather than a default date.
        return (start != null) ? start.getTime() : null;
    }
    
    public Calendar getStartDate() {
        return (Calendar)this.getResource().get(START_CM_PROP_NAME);
    }

    public void setStart(Date start) {
        Calendar startCalendar = null;
        if(start != null) {
            // A null argument skips this and stores null, clearing the start property.
            startCalendar = Calendar.getInstance(this.getPznContext().getLocale());
            startCalendar.setTime(start);
        }
        this.getResource().put(START_CM_PROP_NAME, startCalendar);
    }

    public Date getStop() {
        Calendar stop = this.getStopDate();
        return (stop != null) ? stop.getTime() : null;
    }
    
    public Calendar getStopDate() {
        return (Calendar)this.getResource().get(STOP_CM_PROP_NAME);
    }

    public void setStop(Date stop) {
        Calendar stopCalendar = null;
        if(stop != null) {
            stopCalendar = Calendar.getInstance(this.getPznContext().getLocale());
            stopCalendar.setTime(stop);
        }
        this.getResource().put(STOP_CM_PROP_NAME, stopCalendar);
    }

    /**
     * Loads the rule mappings stored under this campaign on first use.
     */
    public RuleMapping[] getRuleMappings() {
        // Only the first call queries the repository; later calls return the same array even if
        // mappings under this path change in between.
        if(this.mappings == null) {
            PznAuthoringRepositoryManager mgr = new PznAuthoringRepositoryManager(
                getPznContext(), RuleMapping.NODE_TYPE);
            LinkedList mappingList = new LinkedList();
            // Each resource found under this campaign's path becomes a RuleMapping sharing this
            // campaign's context, in enumeration order.
            for(Enumeration e = mgr.findAllResources(this.getResourcePath(),
                this.getPznContext().getRequestContext()); e.hasMoreElements();) {
                mappingList.add(new RuleMapping((Resource)e.nextElement(), this.getPznContext()));
            }
            // An empty search gives a zero-length array, not null, so the cache counts as filled
            // and is not re-queried.
            mappings = (RuleMapping [])mappingList.toArray(new RuleMapping[mappingList.size()]);
        }
        return mappings;
    }

    public void setRuleMappings(RuleMapping[] mappings) {
        this.mappings = mappings;
    }

	/**
	 * @see com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact#getErrorTextKey(int)
	 */
	@Override
	public String getErrorTextKey(int errorConstant) {
		// Only the save, duplicate-name and add constants have their own keys; the duplicate-name
		// key is the same one RuleMapping returns.
		switch(errorConstant) {
			case ERROR_COULD_NOT_SAVE:
				return "ERR_CAMPAIGN_SAVE";
			case ERROR_EXISTING_RESOURCE:
				return "ERR_DUPLICATE_RESOURCE_NAME";
			case ERROR_COULD_NOT_ADD:
				return "ERR_CAMPAIGN_ADD";
		}
		// Any other constant falls through to the generic unknown-error key.
		return "ERR_UNKNOWN";
	}

}
