/*
 * Extends the repository-managed manager with a published-on date. On a first save of an
 * IPznManagedArtifact it stamps the common properties, plus a fixed published date for new items.
 * It then calls the parent save, which stamps the common properties again through its own
 * overload.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.IPznManagedArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;

import java.util.Calendar;
import java.util.Date;

public abstract class AbstractPznManagedArtifactManager extends AbstractCmManagedArtifactManager {
    private static final String COPYRIGHT
      = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " +
        "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Example Corp.";

    public AbstractPznManagedArtifactManager() {
        super();
    }

    public void validate(IArtifact artifact, PznContext context) throws PersonalizationAuthoringException {
        performCommonResourceValidation(artifact, context);
    }

    /**
     * This overloads rather than overrides the parent method, because the parameter type differs,
     * so the parent's save still calls its own version. Passing the artifact to super compiles
     * because IPznManagedArtifact is a kind of ICmManagedArtifact.
     */
    public void updateCommonProperties(IPznManagedArtifact artifact, PznContext context) {
        super.updateCommonProperties(artifact, context);

        if (artifact.isNew()) {
            Calendar date = Calendar.getInstance();
            // new Date(1) is one millisecond after the Java epoch, so every new item starts with
            // the same fixed published date.
            date.setTime(new Date(1));
            artifact.setManagedPublishedOnDate(date);
        }
    }

    public void save(IArtifact artifact, boolean isUpdate, PznContext context) throws PersonalizationAuthoringException {

        if (!isUpdate) {
            if (artifact instanceof IPznManagedArtifact) {
                IPznManagedArtifact managedArtifact = (IPznManagedArtifact)artifact;
                updateCommonProperties(managedArtifact, context);
            }
        }

        super.save(artifact, isUpdate, context);
    }
}
