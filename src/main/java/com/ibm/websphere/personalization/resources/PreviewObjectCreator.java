package com.ibm.websphere.personalization.resources;

import com.ibm.websphere.personalization.RequestContext;

/**
 * Implemented by a resource or application object class that builds its own preview object for a
 * preview profile.
 */
public interface PreviewObjectCreator {

	Object createProfileObject(String profileId, RequestContext requestContext);
}
