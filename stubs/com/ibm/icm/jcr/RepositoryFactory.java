// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jcr.Credentials;
import javax.jcr.LoginException;
import javax.jcr.Repository;
import javax.jcr.RepositoryException;

/**
 * Gives the repositories by name: one in-memory repository per name, kept for the life of the
 * process. A null or blank name is the default repository.
 */
public final class RepositoryFactory {

	static final String DEFAULT_WORKSPACE = "default";

	private static final Map<String, Repository> REPOSITORIES = new ConcurrentHashMap<String, Repository>();

	private RepositoryFactory() {
	}

	public static Repository getRepository() throws RepositoryException {
		return getRepository(null);
	}

	public static Repository getRepository(String name) throws RepositoryException {
		return REPOSITORIES.computeIfAbsent(name == null ? "" : name.trim(), k -> new Memory());
	}

	/**
	 * An in-memory repository: one node tree per workspace name, shared by all its logins. It keeps
	 * no access control lists, so any non-blank user id logs in (the password is not checked).
	 */
	static final class Memory implements Repository {

		private final Map<String, NodeData> roots = new ConcurrentHashMap<String, NodeData>();

		public javax.jcr.Ticket login(Credentials credentials) throws RepositoryException {
			if (credentials == null || credentials.getUserId() == null || credentials.getUserId().trim().length() == 0) {
				throw new LoginException("a user id is required");
			}
			return new MemTicket(this, credentials);
		}

		/** The root of the named workspace's tree, created on first use. */
		NodeData root(String workspaceName) {
			return roots.computeIfAbsent(workspaceName, n -> NodeData.newRoot());
		}
	}
}
