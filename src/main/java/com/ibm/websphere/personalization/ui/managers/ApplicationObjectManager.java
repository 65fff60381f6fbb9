/*
 * Manages application objects, artifacts that pair a non-blank name with the name of a Java class
 * that must be loadable. Validation runs the inherited description check, then requires both
 * strings to be non-blank and within MAXIMUM_STRING_LENGTH, then loads the class. New objects
 * start with both strings empty, so they fail validation until both are filled in. Existing
 * objects are listed from all repository resources of the ibmpersonalization:applicationObject
 * type.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.util.List;

public class ApplicationObjectManager extends AbstractPznManagedArtifactManager {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " +
    "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with Example Corp.";

    private static final Logger log = LogFactory.getLog(ApplicationObjectManager.class);

    public ApplicationObjectManager() {
        super();
    }

    public void validate(IArtifact artifact, PznContext context) throws PersonalizationAuthoringException {
        // The inherited check runs first, so a too-long description is reported before any name or
        // class problem.
        super.validate(artifact, context);
        // Any other artifact type fails here with ClassCastException instead of an authoring
        // message.
        ApplicationObject obj = (ApplicationObject) artifact;

        // Whitespace-only names count as missing. The length limit below is measured on the
        // untrimmed name, so padding counts toward it.
        if (obj.getName() == null || obj.getName().trim().length() == 0)
            throw new PersonalizationAuthoringException("WRN_APP_OBJ_KEY_REQUIRED", new String[] {}, context.getLocale());
        if (obj.getName() != null && obj.getName().length() > MAXIMUM_STRING_LENGTH)
            throw new PersonalizationAuthoringException("ERR_UNKNOWN", null, context.getLocale());

        // Same rule as the name: blank is rejected with its own warning key, and overlong text
        // gets ERR_UNKNOWN with no arguments.
        if (obj.getClassName() == null|| obj.getClassName().trim().length() == 0)
            throw new PersonalizationAuthoringException("WRN_APP_OBJ_CLASS_NAME_REQUIRED", new String[] {}, context
                    .getLocale());
        if (obj.getClassName() != null && obj.getClassName().length() > MAXIMUM_STRING_LENGTH)
            throw new PersonalizationAuthoringException("ERR_UNKNOWN", null, context.getLocale());

        try {
            // Class.forName loads and initializes the named class through the loader of this
            // manager, so its static initializers run during validation. Only
            // ClassNotFoundException becomes a message; other linkage errors propagate unchanged.
            Class.forName(obj.getClassName());
        } catch (ClassNotFoundException cnfe) {
            throw new PersonalizationAuthoringException("WRN_APP_OBJ_CLASS_NAME_NOT_FOUND", new String[] { obj
                    .getClassName() }, context.getLocale());
        }
    }

    protected String getDefaultObjectName(PznContext context) {
        return context.getCoreBundle().getString("defaultResourceName.appObject");
    }

    protected IArtifact createNewObject(String name, PznContext context) {
        ApplicationObject obj = new ApplicationObject(name, context);
        // Common properties are stamped before the fields are blanked.
        updateCommonProperties(obj, context);
        // Empty strings make a fresh object fail validate with the "required" warnings until an
        // author sets both the name and the class.
        obj.setName("");
        obj.setClassName("");
        return obj;
    }

    protected IArtifact createObject(Resource resource, PznContext context) throws PersonalizationAuthoringException {
        return new ApplicationObject(resource, context);
    }

    /**
     *
     * @param context
     * @return All application objects
     */
    public List getAllApplicationObjects(PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(ApplicationObjectManager.class.getName(),"getAllApplicationObjects",new Object[]{context});

        // The repository manager is chosen by the application-object node type, and the lookup
        // runs in the request's repository context.
        List results = createObjects(PznUtility.getRepositoryManager(context, "ibmpersonalization:applicationObject")
                .findAllResources(context.getRequestContext()), context);

        if (log.isEntryExitEnabled())
            log.exiting(getClass().getName(),"getAllApplicationObjects", results);
        return results;

    }
}
