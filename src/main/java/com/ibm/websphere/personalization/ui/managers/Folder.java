/*
 * Represents a content-management folder artifact of node type "icm:folder". The folder's display
 * name is held in the resource property "icm:name". Before a sync, that property is overwritten
 * with the resource name. Generic save, exists and add error codes map to folder-specific message
 * keys.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;

public class Folder extends AbstractCmManagedArtifact {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved." +
            " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String NODE_TYPE = "icm:folder";
    public static final String NAME_CM_PROP_NAME = "icm:name";

    public Folder(String path, PznContext pznContext) {
        super(path, pznContext);
    }


    public Folder(Resource res, PznContext pznContext) {
        super(res, pznContext);
    }

    public String getResourceNodeType() {
        return NODE_TYPE;
    }

    public String getFolderName() {
        String name = (String) getResource().get(NAME_CM_PROP_NAME);
        // A resource without the name property yields an empty string rather than null.
        return (name == null) ? "" : name;
    }

    private void setFolderName(String folderName) {
        getResource().put(NAME_CM_PROP_NAME, folderName);
    }

    /**
     * Error codes other than the three handled here map to ERR_UNKNOWN.
     */
    public String getErrorTextKey(int i_errorCode) {
        String errorKey = "ERR_UNKNOWN";
        switch (i_errorCode) {
            case ERROR_COULD_NOT_SAVE:
                errorKey = "ERR_FOLDER_SAVE";
                break;
            case ERROR_EXISTING_RESOURCE:
                errorKey = "ERR_FOLDER_EXISTS";
                break;
            case ERROR_COULD_NOT_ADD:
                errorKey = "ERR_FOLDER_ADD";
                break;
        }
        return errorKey;
    }

    /**
     * Copying the resource name into "icm:name" after the parent's preparation keeps the stored
     * display name equal to the resource name.
     */
    public void prepareForSync() throws PersonalizationAuthoringException {
        super.prepareForSync();
        setFolderName(this.getResourceName());
    }


}
