/*
 * Creates and validates Folder artifacts for the content-management artifact manager base class.
 * New folders get the common properties, and their default name comes from the
 * "defaultResourceName.folder" key in the core bundle. Existing resources are wrapped as Folder
 * objects.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;

public class FolderManager extends AbstractCmManagedArtifactManager {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved." +
            " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Only the inherited checks apply. The cast fails with ClassCastException if the artifact is
     * not a Folder.
     */
    public void validate(IArtifact i_artifact, PznContext pznContext) throws PersonalizationAuthoringException {
        super.validate(i_artifact, pznContext);
        Folder folder = (Folder) i_artifact;

    }

    protected String getDefaultObjectName(PznContext pznContext) {
        return pznContext.getCoreBundle().getString("defaultResourceName.folder");
    }

    /**
     * Builds a new folder at the given path and applies the shared default properties before
     * returning it.
     */
    protected IArtifact createNewObject(final String path, PznContext pznContext) throws PersonalizationAuthoringException {
        Folder folder = new Folder(path, pznContext);
        updateCommonProperties(folder, pznContext);
        return folder;
    }

    protected IArtifact createObject(Resource res, PznContext pznContext) throws PersonalizationAuthoringException {
        return new Folder(res, pznContext);
    }
}
