/*
 * Manages content spot artifacts stored in the personalization repository. Validation adds length
 * checks on the spot's default rule mapping to the inherited checks. New spots get common
 * properties and the default output type. Queries fetch every "ibmpersonalization:contentSpot"
 * resource, optionally within a project, and turn each into a ContentSpot. Saving writes the spot
 * and then its default mapping inside one transaction wrapper, which is committed in every case.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUiConstants;
import com.ibm.websphere.personalization.ui.campaigns.RuleMapping;
import com.ibm.websphere.personalization.ui.spots.ContentSpot;
import com.ibm.websphere.personalization.ui.utils.PznUtility;
import com.ibm.websphere.personalization.ui.utils.Transaction;

import java.util.Enumeration;
import java.util.List;

public class ContentSpotManager extends AbstractPznManagedArtifactManager {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved." +
            " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final Logger log = LogFactory.getLog(ContentSpotManager.class);

    public ContentSpotManager() {
    }

    /**
     * Inherited validation runs first, so its errors are reported before the mapping checks. A
     * spot with no default mapping, or a mapping with null paths, passes these checks.
     */
    public void validate(IArtifact artifact, PznContext pznContext) throws PersonalizationAuthoringException {
        super.validate(artifact,pznContext);
        ContentSpot contentSpot = (ContentSpot)artifact;
        RuleMapping defaultMapping = contentSpot.getDefaultRuleMapping();
        if (defaultMapping != null) {
            if (defaultMapping.getContentSpotPath() != null && defaultMapping.getContentSpotPath().length() > MAXIMUM_STRING_LENGTH) {
                // The content spot path is checked before the rule path, so a mapping where both
                // are too long reports only this error.
                throw new PersonalizationAuthoringException("ERR_CONTENT_SPOT_PATH_TOO_LONG", null, pznContext.getLocale());
            }
            if (defaultMapping.getRulePath() != null && defaultMapping.getRulePath().length() > MAXIMUM_STRING_LENGTH) {
                throw new PersonalizationAuthoringException("ERR_RULE_PATH_TOO_LONG", null, pznContext.getLocale());
            }
        }
    }

    protected String getDefaultObjectName(PznContext pznContext) {
        return pznContext.getCoreBundle().getString("defaultResourceName.contentSpot");
    }

    /**
     * The output type is set after the common properties, so a new spot always starts with
     * PznUiConstants.DEFAULT_CONTENT_SPOT_TYPE.
     */
    protected IArtifact createNewObject(final String path, PznContext pznContext) {
        ContentSpot spot = new ContentSpot(path, pznContext);
        updateCommonProperties(spot, pznContext);
        spot.setOutputType(PznUiConstants.DEFAULT_CONTENT_SPOT_TYPE);
        return spot;
    }

    /**
     * Wraps a resource already read from the repository, unlike createNewObject, which builds a
     * new spot from a path.
     */
    protected IArtifact createObject(Resource res, PznContext pznContext) throws PersonalizationAuthoringException {
        return new ContentSpot(res, pznContext);
    }


    /**
     * Returns an empty array when the repository has no content spot resources.
     */
    public ContentSpot[] getAllContentSpots(PznContext pznContext) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(ContentSpotManager.class.getName(), "getAllContentSpots", new Object[]{pznContext});
        IRepositoryManager authMgr = PznUtility.getRepositoryManager(pznContext, "ibmpersonalization:contentSpot");
        Enumeration resourceEnum = authMgr.findAllResources(pznContext.getRequestContext());

        List objectList = createObjects(resourceEnum, pznContext);
        if (log.isEntryExitEnabled())
            log.exiting(getClass().getName(), "getAllContentSpots", objectList);
        return (ContentSpot[]) objectList.toArray(new ContentSpot[objectList.size()]);
    }

    public ContentSpot[] getAllContentSpots(String projId, PznContext pznContext) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(ContentSpotManager.class.getName(), "getAllContentSpots", new Object[]{projId, pznContext});
        IRepositoryManager authMgr = PznUtility.getRepositoryManager(pznContext, "ibmpersonalization:contentSpot");
        // Same as the overload above, except that the resource search is limited to the given
        // project id.
        Enumeration resourceEnum = authMgr.findAllResources(projId, pznContext.getRequestContext());

        List objectList = createObjects(resourceEnum, pznContext);
        if (log.isEntryExitEnabled())
            log.exiting(getClass().getName(), "getAllContentSpots", objectList);
        return (ContentSpot[]) objectList.toArray(new ContentSpot[objectList.size()]);
    }

    /**
     * Gives the output type of the spot at the path. If getByPath finds no spot there, the result
     * is the default content spot type.
     */
    public String getOutputTypeForContentSpot(String path,PznContext context) throws PersonalizationAuthoringException{
        if (log.isEntryExitEnabled())
            log.entering(ContentSpotManager.class.getName(),"getTypeForContentSpot",new Object[] {path,context});
        String type = PznUiConstants.DEFAULT_CONTENT_SPOT_TYPE;
        ContentSpot spot = (ContentSpot) getByPath(path,context);
        if (spot != null) {
            type = spot.getOutputType();
        }
        return type;
    }


    /**
     * Saves the spot and its default rule mapping inside one transaction. The mapping is added
     * when it is new and updated otherwise.
     */
    public void save(IArtifact object, boolean validate, PznContext pznContext) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(ContentSpotManager.class.getName(), "save", new Object[]{object, new Boolean(validate), pznContext});
        
        
        Transaction tx = PznUtility.getTransactionWrapper(pznContext);
        try {
            tx.begin();

            ContentSpot contentSpot = (ContentSpot)object;
            // The spot is written before its default rule mapping. The mapping's isNew() result is
            // passed as the second argument of that save.
            super.save(object, validate, pznContext);
            super.save(contentSpot.getDefaultRuleMapping(), contentSpot.getDefaultRuleMapping().isNew(),pznContext);
        } catch (PersonalizationAuthoringException e) {
            // Marking rollback-only before rethrowing is what separates a failed save from a good
            // one, because the finally block commits on every path.
            tx.setRollbackOnly();
            throw e;
        } catch (RuntimeException re) {
            tx.setRollbackOnly();
            // Other runtime failures are logged and rethrown as ERR_UNKNOWN with the original
            // cause attached. Callers therefore only have to handle
            // PersonalizationAuthoringException.
            log.error(ContentSpotManager.class.getName(), "save", "", re);
            throw new PersonalizationAuthoringException("ERR_UNKNOWN",null,re,pznContext.getLocale());
        } finally {
            tx.commit();
        }


        if (log.isEntryExitEnabled())
            log.exiting(ContentSpotManager.class.getName(), "save", new Object[]{});
      }

}
