/*
 * Adds a published-on date to repository-managed artifacts, stored in the artifact's resource
 * under MANAGED_PUBLISHED_ON_DATE_CM_PROP_NAME beside its other resource properties, so setter and
 * getter share that one entry.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.IPznManagedArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;

import java.util.Calendar;

public abstract class AbstractPznManagedArtifact extends AbstractCmManagedArtifact
  implements IPznManagedArtifact {
    private static final String COPYRIGHT
      = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " +
        "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Key shared by the setter and the getter; changing it makes dates stored under the old key
     * unreadable through this class.
     */
    public static final String MANAGED_PUBLISHED_ON_DATE_CM_PROP_NAME  = "ibmpersonalization:publishedOnDate";

    public AbstractPznManagedArtifact(String resourceName, PznContext context) {
        super(resourceName, context);
    }

    public AbstractPznManagedArtifact(Resource resource, PznContext context) {
        super(resource, context);
    }

    public void setManagedPublishedOnDate(Calendar publishedOnDate) {
        getResource().put(MANAGED_PUBLISHED_ON_DATE_CM_PROP_NAME, publishedOnDate);
    }

    public Calendar getManagedPublishedOnDate() {
        // The stored value is cast to Calendar, so any other type stored under this key raises
        // ClassCastException here.
        return (Calendar)getResource().get(MANAGED_PUBLISHED_ON_DATE_CM_PROP_NAME);
    }

    /**
     * Adds nothing to the inherited preparation; it only delegates.
     */
    public void prepareForSync() throws PersonalizationAuthoringException {
        super.prepareForSync();
    }
}
