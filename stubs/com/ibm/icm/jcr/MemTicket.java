// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

import java.security.Principal;

import javax.jcr.Credentials;
import javax.jcr.Workspace;

/** One login: the credentials and the workspaces seen through them (a blank name is the default). */
final class MemTicket implements Ticket {

	private final RepositoryFactory.Memory repository;
	private final Credentials credentials;

	MemTicket(RepositoryFactory.Memory repository, Credentials credentials) {
		this.repository = repository;
		this.credentials = credentials;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public Principal getUser() {
		return () -> credentials.getUserId();
	}

	public Workspace getWorkspace() {
		return getWorkspace(null);
	}

	public Workspace getWorkspace(String workspaceName) {
		String name = workspaceName == null || workspaceName.trim().length() == 0 ? RepositoryFactory.DEFAULT_WORKSPACE
				: workspaceName;
		return new MemWorkspace(this, name, repository.root(name));
	}
}
