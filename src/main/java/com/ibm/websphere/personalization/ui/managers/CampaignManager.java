/*
 * Manages campaigns. It saves a campaign together with its rule mappings inside one transaction
 * and checks that the start date is set and strictly before the stop date. New campaigns get a
 * split of 100, a one-year window starting at the current hour, and a priority one above the
 * highest stored. Lookups query the repository for ibmpersonalization:campaign resources and
 * return them as Campaign arrays.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.campaigns.Campaign;
import com.ibm.websphere.personalization.ui.campaigns.RuleMapping;
import com.ibm.websphere.personalization.ui.utils.PznUtility;
import com.ibm.websphere.personalization.ui.utils.Transaction;
import com.ibm.websphere.query.base.QueryException;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;

public class CampaignManager extends AbstractPznManagedArtifactManager {
    private static final String COPYRIGHT
      = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " +
        "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Example Corp.";

    private final static Logger log = LogFactory.getLog(CampaignManager.class);

    public CampaignManager() {
        super();
    }

    public void save(IArtifact artifact, boolean isUpdate, PznContext context)
      throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled()) {
            log.entering(CampaignManager.class.getName(), "save", new Object[] { artifact, new Boolean(isUpdate), context });
        }

        // A transaction wrapper is fetched per call so the campaign and all its mappings are
        // written under one begin and commit.
        Transaction transaction = PznUtility.getTransactionWrapper(context);

        try {
            transaction.begin();

            // A non-Campaign artifact fails here with ClassCastException, which the
            // RuntimeException branch reports as ERR_UNKNOWN.
            Campaign campaign = (Campaign)artifact;
            super.save(artifact, isUpdate, context);

            RuleMapping[] ruleMappings = campaign.getRuleMappings();
            // The loop stops at the first failing mapping; mappings already written share the
            // transaction that the catch blocks mark for rollback.
            for (int i = 0; i < ruleMappings.length; i++) {
                super.save(ruleMappings[i], ruleMappings[i].isNew(), context);
            }
        } catch (PersonalizationAuthoringException ex) {
            // Checked authoring errors mark the transaction and are rethrown unchanged, so callers
            // still see the original message key.
            transaction.setRollbackOnly();

            throw ex;
        } catch (RuntimeException ex) {
            // Any runtime failure, such as a null mapping array or a bad cast, is logged and
            // rewrapped as ERR_UNKNOWN with the cause attached.
            transaction.setRollbackOnly();
            log.error(CampaignManager.class.getName(), "save", "unexpected exception", ex);

            throw new PersonalizationAuthoringException("ERR_UNKNOWN", null, ex, context.getLocale());
        } finally {
            // commit runs on every path, including after setRollbackOnly; if commit itself throws,
            // that exception replaces the one in flight.
            transaction.commit();
        }

        // Reached only when no exception escaped the try block.
        if (log.isEntryExitEnabled()) {
            log.exiting(CampaignManager.class.getName(), "save", new Object[0]);
        }
    }

    public void validate(IArtifact artifact, PznContext context) throws PersonalizationAuthoringException {
        // The inherited description check runs first, so a too-long description is reported before
        // any date problem.
        super.validate(artifact, context);
        validateDate((Campaign)artifact, context);
    }

    private void validateDate(Campaign artifact, PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled()) {
            log.entering(CampaignManager.class.getName(), "validateDate", new Object[] { artifact });
        }

        Date startDate = artifact.getStart();
        Date stopDate = artifact.getStop();

        // Start is checked before stop, so when both are null only the start message is raised.
        if (null == startDate) {
            throw new PersonalizationAuthoringException("invalidCampaignStartDate", null, context.getLocale());
        }

        if (null == stopDate) {
            throw new PersonalizationAuthoringException("invalidCampaignStoptDate", null, context.getLocale());
        }

        // Equal dates fail as well as reversed ones: a start and stop of the same instant give
        // compareTo 0 and raise WRN_CAMPAIGN_STOP.
        if (startDate.compareTo(stopDate) >= 0) {
            throw new PersonalizationAuthoringException("WRN_CAMPAIGN_STOP", null, context.getLocale());
        }
    }

    protected String getDefaultObjectName(PznContext context) {
        return context.getCoreBundle().getString("defaultResourceName.campaign");
    }

    protected IArtifact createNewObject(String name, PznContext context) {
        Campaign campaign = new Campaign(name, context);
        updateCommonProperties(campaign, context);

        campaign.setSplit(100);
        
        // The start is truncated to the hour in the default time zone; for example 14:37:12.500
        // becomes 14:00:00.000 on the same day.
        long time = System.currentTimeMillis();
        Calendar calStart = new GregorianCalendar();
        calStart.setTime(new Date(time));
        calStart.set(Calendar.MINUTE,0);
        calStart.set(Calendar.SECOND,0);
        calStart.set(Calendar.MILLISECOND,0);

        Calendar calStop = new GregorianCalendar();
        // The stop copies the already truncated start, so the zeroing below changes nothing; only
        // the year moves. A start on 29 February rolls to 1 March the next year under the lenient
        // calendar.
        calStop.setTime(calStart.getTime());
        calStop.set(Calendar.MINUTE,0);
        calStop.set(Calendar.SECOND,0);
        calStop.set(Calendar.MILLISECOND,0);
        calStop.set(Calendar.YEAR,calStart.get(Calendar.YEAR)+1);

        // Both Timestamps are built from the millisecond values, keeping the truncated instants
        // exactly.
        campaign.setStart(new Timestamp(calStart.getTime().getTime()));
        campaign.setStop(new Timestamp(calStop.getTime().getTime()));
        // With stored priorities 3 and 7 the new campaign gets 8; with no campaigns, or a failed
        // query, it gets 1.
        campaign.setPriority(getMaxPriority(context) + 1);

        return campaign;
    }

    protected IArtifact createObject(Resource resource, PznContext context)
      throws PersonalizationAuthoringException {
        return new Campaign(resource, context);
    }

    /**
     * The search starts at 0, so negative priorities never win and null priorities are skipped.
     * Only QueryException is caught: it is logged at debug level and the largest value found so
     * far is returned. A priority stored as anything but Long throws ClassCastException.
     */
    protected long getMaxPriority(PznContext context) {
        if (log.isEntryExitEnabled()) {
            log.entering(CampaignManager.class.getName(), "getMaxPriority", new Object[] { context });
        }

        long maxPriority = 0;

        try {
            // The query selects every node of the campaign type anywhere under the root.
            Enumeration queryResults = PznUtility.getRepositoryManager(context, "ibmpersonalization:campaign")
              .findResourcesByQueryString("// element(*, ibmpersonalization:campaign)", context.getRequestContext());

            while (queryResults.hasMoreElements()) {
                CmResource resource = (CmResource)queryResults.nextElement();
                Long lp = (Long)resource.get("ibmpersonalization:priority");
                if (null != lp && lp.longValue() > maxPriority) {
                    maxPriority = lp.longValue();
                }
            }
        } catch (QueryException ex) {
            log.debug("getMaxPriority", "can't get maximum priority", ex);
        }

        if (log.isEntryExitEnabled()) {
            log.exiting(CampaignManager.class.getName(), "getMaxPriority", String.valueOf(maxPriority));
        }

        return maxPriority;
    }

    /**
     * Retrieve all available campaigns.
     * @param context The PznContext  
     */
    public Campaign[] getAllCampaigns(PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled()) {
            log.entering(CampaignManager.class.getName(), "getAllCampaigns", new Object[] { context });
        }

        // The whole campaign type is looked up in the request's repository context.
        List list = createObjects(PznUtility.getRepositoryManager(context, "ibmpersonalization:campaign")
          .findAllResources(context.getRequestContext()), context);

        if (log.isEntryExitEnabled()) {
            log.exiting(getClass().getName(), "getAllCampaigns", list);
        }

        // The list is copied into a Campaign array of the same size; any element of another type
        // raises ArrayStoreException.
        return (Campaign[])list.toArray(new Campaign[list.size()]);
    }

    /**
     * Retrieve all available campaigns, passing the given name to the repository lookup.
     * @param context The PznContext  
     */
    public Campaign[] getAllCampaigns(String name, PznContext context)
      throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled()) {
            log.entering(CampaignManager.class.getName(), "getAllCampaigns", new Object[] { name, context });
        }

        // Same as the no-name overload, except that the name is passed through to
        // findAllResources.
        List list = createObjects(PznUtility.getRepositoryManager(context, "ibmpersonalization:campaign")
          .findAllResources(name, context.getRequestContext()), context);

        if (log.isEntryExitEnabled()) {
            log.exiting(getClass().getName(), "getAllCampaigns", list);
        }

        return (Campaign[])list.toArray(new Campaign[list.size()]);
    }
}
