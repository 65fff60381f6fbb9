package com.ibm.websphere.personalization.preview;

import java.util.Date;

/**
 * The preview state of one request: the preview profiles in effect, the user instances they
 * give, and the preview time.
 */
public interface IPreviewState {

	String[] getPreviewProfileUuids();

	Object getUserInstanceByCollection(String collectionPath);

	Object getUserInstanceByApplicationObject(String appObjName);

	Date getPreviewTime();

	Object getPreviewValue(String paramName);

	String getWorkspaceName();

	String getRepositoryName();
}
