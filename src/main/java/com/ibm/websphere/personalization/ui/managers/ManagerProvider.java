/*
 * Hands out manager objects to UI code. Each typed getter casts the result of getManager.
 * getManager returns the instance stored in the PznContext under the manager's Class when that
 * entry is of the right type. Otherwise it builds a fresh instance with the no-argument
 * constructor. Fresh instances are not stored back in the context, so each call without a context
 * entry creates a new object. If instantiation fails, the error is logged and the getter returns
 * null.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PznContext;

public class ManagerProvider {
    private static final Logger log = LogFactory.getLog(ManagerProvider.class);

    /**
     * No instances are needed because every method is static. The constructor is protected, so
     * subclasses are still possible.
     */
    protected ManagerProvider() {
    }

    /**
     * Gets the RuleManager
     *
     * @param pznContext the PersonalizationContext
     * @return the RuleManager
     */
    public static RuleManager getRuleManager(PznContext pznContext) {
        return (RuleManager) getManager(RuleManager.class, pznContext);
    }
    /**
     * Gets the ResourceClassInfoManager
     *
     * @param pznContext the PersonalizationContext
     * @return the ResourceClassInfoManager
     */
    public static ResourceClassInfoManager getResourceInfoManager(PznContext pznContext) {
        return (ResourceClassInfoManager) getManager(ResourceClassInfoManager.class, pznContext);
    }

    /**
     * Gets the ResourceCollectionManager
     *
     * @param pznContext the PersonalizationContext
     * @return the ResourceCollectionManager
     */
    public static ResourceCollectionManager getResourceCollectionManager(PznContext pznContext) {
        return (ResourceCollectionManager) getManager(ResourceCollectionManager.class, pznContext);
    }

    /**
     * Gets the RuleMappingManager
     *
     * @param pznContext the PersonalizationContext
     * @return the RuleMappingManager
     */
    public static RuleMappingManager getRuleMappingManager(PznContext pznContext) {
        return (RuleMappingManager) getManager(RuleMappingManager.class, pznContext);
    }

    public static ContentSpotManager getContentSpotManager(PznContext pznContext) {
        return (ContentSpotManager) getManager(ContentSpotManager.class, pznContext);
    }

    public static ApplicationObjectManager getApplicationObjectManager(PznContext pznContext) {
        return (ApplicationObjectManager) getManager(ApplicationObjectManager.class, pznContext);
    }

    public static PreviewProfileManager getPreviewProfileManager(PznContext pznContext) {
        return (PreviewProfileManager) getManager(PreviewProfileManager.class, pznContext);
    }

    /**
     * The manager class must have an accessible no-argument constructor, as ContentSpotManager
     * does, for the fallback path to succeed.
     */
    public static Object getManager(Class managerClass, PznContext pznContext) {
        // isInstance is false for null, so a missing context entry or one of the wrong type falls
        // through to creating a new manager.
        if (managerClass.isInstance(pznContext.get(managerClass))) {
            return pznContext.get(managerClass);
        }
        try {
            return managerClass.newInstance();
        } catch (InstantiationException ie) {
            log.error(ManagerProvider.class.getName(), "getManager", "can't instantiate manager", ie);
        } catch (IllegalAccessException iae) {
            log.error(ManagerProvider.class.getName(), "getManager", "can't instantiate manager", iae);
        }
        // Reached only after an instantiation failure, so callers must handle a null manager.
        return null;
    }
}
