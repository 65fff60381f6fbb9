package com.ibm.websphere.personalization.context;

import com.ibm.websphere.personalization.PznRequestObjectImplementor;
import com.ibm.websphere.personalization.RequestContext;

/**
 * Builds request contexts for callers that have no servlet request.
 */
public class PersonalizationContext {

    private PersonalizationContext() {
    }

    /**
     * @return a new, empty request context on each call
     */
    public static RequestContext getRequestContext(PznRequestObjectImplementor requestObject) {
        return new RequestContext();
    }
}
