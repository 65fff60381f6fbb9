package com.ibm.websphere.personalization;

import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUser;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.util.Locale;

/**
 * Opens authoring contexts on the in-memory repository, each test on a repository of its own.
 */
public final class TestContexts {

	private static int repositories = 0;

	private TestContexts() {
	}

	/** A name for a repository that no other test uses. */
	public static synchronized String newRepositoryName() {
		return "test" + (++repositories);
	}

	/** A context for the user on a repository of its own. */
	public static PznContext newContext(String user) throws PersonalizationAuthoringException {
		return newContext(user, newRepositoryName());
	}

	/** A context for the user on the named repository's default workspace. */
	public static PznContext newContext(String user, String repositoryName) throws PersonalizationAuthoringException {
		return PznUtility.createPznContext(new PznUser(user), Locale.US, (String) null, repositoryName, null);
	}
}
