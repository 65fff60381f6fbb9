package com.ibm.websphere.personalization.service.preview;

import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.preview.IPreviewState;

/**
 * Gives the preview state that a preview cookie describes.
 */
public interface IPreviewStateService {

	IPreviewState getPreviewState(RequestContext requestContext, String cookieValue);
}
