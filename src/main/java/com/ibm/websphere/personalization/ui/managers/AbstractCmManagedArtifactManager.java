/*
 * Base manager for artifacts kept in a content repository. Validation runs the parent checks first
 * and then limits the managed description to MAXIMUM_STRING_LENGTH. Before a first save it stamps
 * bookkeeping properties and then hands off to the parent save: the modifier and resource name
 * always, and for new items also creator, author, language, blank title and description, and a
 * far-future expiration. Loading wraps any resource in a generic artifact and stamps it the same
 * way. Creation is refused here; subclasses supply createNewObject and getDefaultObjectName.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.ICmManagedArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;

import java.util.Calendar;
import java.util.Date;

/**
 * Not declared abstract, so it can load items of any node type directly, but it cannot create
 * them.
 */
public class AbstractCmManagedArtifactManager extends AbstractArtifactManager {
    private static final String COPYRIGHT
      = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " +
        "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Example Corp.";

    public AbstractCmManagedArtifactManager() {
        super();
    }

    public void validate(IArtifact artifact, PznContext context) throws PersonalizationAuthoringException {
        performCommonResourceValidation(artifact, context);
    }

    protected void performCommonResourceValidation(IArtifact artifact, PznContext context)
      throws PersonalizationAuthoringException {
        // The parent checks run before the description check, so their errors are reported first.
        super.performCommonResourceValidation(artifact, context);

        if (artifact instanceof ICmManagedArtifact) {
            ICmManagedArtifact cmartifact = (ICmManagedArtifact)artifact;

            String description;
            // The concrete base class is read through getManagedDescription(false); any other
            // ICmManagedArtifact uses the no-argument getter.
            if (cmartifact instanceof AbstractCmManagedArtifact) {
                AbstractCmManagedArtifact abstractCmManagedArtifact = (AbstractCmManagedArtifact)cmartifact;
                description = abstractCmManagedArtifact.getManagedDescription(false);     
            } else {
                description = cmartifact.getManagedDescription();
            }

            // A null description passes, and so does one exactly MAXIMUM_STRING_LENGTH characters
            // long. One character more fails, and the message gets the limit and the actual length
            // as its two arguments.
            if (description != null && description.length() > MAXIMUM_STRING_LENGTH) {
                throw new PersonalizationAuthoringException("ERR_INVALID_DESCRIPTION_LENGTH", 
                  new String[] {
                    Integer.toString(MAXIMUM_STRING_LENGTH),
                    Integer.toString(description.length())
                  }, context.getLocale());
            }            
        }
    }

    public void updateCommonProperties(ICmManagedArtifact artifact, PznContext context) {
        // These two lines run for every artifact passed in, new or not. The last modifier
        // therefore always becomes the current user, and the managed name is re-copied from the
        // resource name.
        artifact.setManagedLastModifier(context.getPznUser());
        artifact.setManagedResourceName(artifact.getResourceName());

        // The creation defaults are applied only while isNew reports true, so existing creator,
        // author, language and expiration values are left alone.
        if (artifact.isNew()) {
            artifact.setManagedCreator(context.getPznUser());
            artifact.setManagedAuthor(context.getPznUser());
            artifact.setManagedDescription("");
            artifact.setManagedLanguage(context.getLocale());
            artifact.setManagedTitle("");

            // new Date(Long.MAX_VALUE) is the latest instant a Date can hold, so a new item
            // effectively never expires.
            Calendar endOfTimeDate = Calendar.getInstance();
            endOfTimeDate.setTime(new Date(Long.MAX_VALUE));
            artifact.setManagedExpirationDate(endOfTimeDate);
        }
    }

    public void save(IArtifact artifact, boolean isUpdate, PznContext context) throws PersonalizationAuthoringException {

        // Only first saves are stamped, and only for CM-managed artifacts; updates keep the
        // properties they already carry.
        if (!isUpdate) {
            if (artifact instanceof ICmManagedArtifact) {
                updateCommonProperties((ICmManagedArtifact)artifact, context);
            }
        }

        super.save(artifact, isUpdate, context);
    }

    protected IArtifact createNewObject(String objectName, PznContext context) 
     throws PersonalizationAuthoringException {
        throw new UnsupportedOperationException("Cannot create items using the default manager");
    }

    protected IArtifact createObject(Resource resource, PznContext context) throws PersonalizationAuthoringException {
        // The anonymous artifact maps every error code to ERR_UNKNOWN. It reports its node type by
        // casting the resource's jcr:nodeType property to String.
        AbstractCmManagedArtifact artifact = new AbstractCmManagedArtifact(resource, context) {
            public String getErrorTextKey(int errorCode) {
                return "ERR_UNKNOWN";
            }

            public String getResourceNodeType() {
                return (String)getResource().get("jcr:nodeType");
            }
        };

        // Loaded artifacts are stamped too, so reading an item sets its last modifier to the
        // current user.
        updateCommonProperties(artifact, context);

        return artifact;
    }

    protected String getDefaultObjectName(PznContext context) {
        throw new UnsupportedOperationException("No default name, "+
                                                "items of this type cannot be created explicitly");
    }
}
