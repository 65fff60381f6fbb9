/*
 * Creates, loads and validates preview profile artifacts on top of the inherited artifact-manager
 * behaviour. New profiles start with an empty target uuid. Stored ones are built from repository
 * resources, and getAllPreviewProfiles reads every resource of the preview-profile type.
 * Validation adds profile-specific rules to the inherited ones: the target uuid must be present
 * and within the length limit. It must also resolve through the resource-collection or
 * application-object manager, chosen by the profile type.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.preview.PreviewProfile;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.util.List;

public class PreviewProfileManager extends AbstractPznManagedArtifactManager {

    private static final Logger log = LogFactory.getLog(PreviewProfileManager.class);
    
    /**
     * Throws PersonalizationAuthoringException on the first rule that fails; a type other than
     * resourceCollection or appobject gets only the uuid checks.
     */
    public void validate(IArtifact artifact, PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
        	log.entering(PreviewProfileManager.class.getName(), "validate", new Object[]{artifact, context});       
        // The cast comes before super.validate, so an artifact of another class fails with
        // ClassCastException before any inherited check runs.
        PreviewProfile previewProfile = (PreviewProfile) artifact;
        super.validate(artifact, context);
        
        String profileUuid = previewProfile.getProfileUuid();
        // A uuid of only whitespace counts as missing, since it trims to length zero.
        if( profileUuid == null || profileUuid.trim().length() == 0) {
            throw new PersonalizationAuthoringException("ERR_INVALID_COLLECTION", new String[]{""}, context.getLocale());
        }
        if(profileUuid != null && profileUuid.length() > MAXIMUM_STRING_LENGTH) {
            throw new PersonalizationAuthoringException("ERR_UNKNOWN", null, context.getLocale());
        }
        String type = previewProfile.getType();
        if( "resourceCollection".equals(type) ) {
            ResourceCollectionManager rcManager = ManagerProvider.getResourceCollectionManager(context);
            
            ResourceCollection rc =(ResourceCollection) rcManager.getByUuid(profileUuid, context);
            if( rc == null ) {
                throw new PersonalizationAuthoringException("ERR_INVALID_COLLECTION", new String[]{profileUuid}, context.getLocale());
            } else if(!rc.isCurrentResourceAvailable()) {
                throw new PersonalizationAuthoringException("ERR_INVALID_COLLECTION", new String[]{profileUuid}, context.getLocale());
            }
            
            // content management collections need no profile id
            if( "cmrc".equals(rc.getPredefinedType()) ) {
                // Validation changes the artifact here: any profile id already set is discarded
                // for cmrc collections.
                previewProfile.setProfileId(null);
            } else {
                String profileId = previewProfile.getProfileId();
                if( profileId == null || profileId.trim().length() == 0 ) {
                    throw new PersonalizationAuthoringException("ERR_PREVIEWPROFILE_EMPTYNAME", new String[]{}, context.getLocale() );
                }
            }
        } else if( "appobject".equals(type) ) {
            ApplicationObjectManager aoManager = ManagerProvider.getApplicationObjectManager(context);
            // For application objects only existence is checked; the profile id is neither
            // required nor cleared on this path.
            ApplicationObject ao = (ApplicationObject) aoManager.getByUuid(profileUuid, context);
            if( ao == null ) {
                throw new PersonalizationAuthoringException("ERR_INVALID_APPLICATION_OBJECT", new String[]{profileUuid}, context.getLocale());
            }
        }   
        if (log.isEntryExitEnabled())
        	log.exiting(PreviewProfileManager.class.getName(), "validate");
    }

    protected String getDefaultObjectName(PznContext context) {
        return context.getCoreBundle().getString("defaultResourceName.previewProfile");
    }

    protected IArtifact createNewObject(String objectName, PznContext context) {
        PreviewProfile retObj = new PreviewProfile(objectName, context);
        updateCommonProperties(retObj, context);
        // With an empty uuid, a freshly created profile fails validate until a target is chosen.
        retObj.setProfileId(null);
        retObj.setProfileUuid("");
        retObj.setContents(null);
        retObj.setPreviewObject(null);
        return retObj;
    }

    protected IArtifact createObject(Resource resource, PznContext context) throws PersonalizationAuthoringException {
        return new PreviewProfile(resource,context);
    }
    
    public PreviewProfile[] getAllPreviewProfiles(PznContext context) throws PersonalizationAuthoringException {
        List artifacts = createObjects(PznUtility.getRepositoryManager(context,"ibmpersonalization:previewProfile")
                .findAllResources(context.getRequestContext()),context);
        // toArray receives an array of exactly the list's size, so it fills and returns that
        // PreviewProfile array and the cast holds.
        return (PreviewProfile[]) artifacts.toArray(new PreviewProfile[artifacts.size()]);
    }
}
