package com.ibm.websphere.personalization.ui.rules;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.rules.model.Rule;

/**
 * <p>
 * This interface is used to create a rule model for a resource.
 * <p>
 * This interface can be implemented to build your own rule models.
 * <p>
 */
public interface IRuleModelFactory
{
    /**
     * Builds the rule model for one resource, with the authoring context available to the
     * implementation.
     */
    public Rule getRuleModel (Resource resource, PznContext pznContext);
}
