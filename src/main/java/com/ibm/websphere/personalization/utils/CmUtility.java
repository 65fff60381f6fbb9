package com.ibm.websphere.personalization.utils;

import com.ibm.icm.jcr.RepositoryFactory;
import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.SimpleCredentials;
import javax.jcr.Ticket;
import javax.jcr.Workspace;

/**
 * Finds the content repository workspace that a request context names.
 */
public class CmUtility {

	private static final Logger log = LogFactory.getLog(CmUtility.class);

	private static final CmUtility instance = new CmUtility();

	public static CmUtility getInstance() {
		return instance;
	}

	/**
	 * Gives the workspace of the request, or null when none can be opened.
	 */
	public Workspace getWorkspace(RequestContext requestContext) {
		try {
			return openWorkspace(requestContext);
		} catch (RepositoryException e) {
			log.error(CmUtility.class.getName(), "getWorkspace", "cannot open the workspace", e);
			return null;
		}
	}

	/**
	 * Gives the workspace set on the request under "ibmpersonalization:workspace", or else logs the
	 * request's user in to the repository and workspace named by "ibmpersonalization:repositoryName"
	 * and "ibmpersonalization:workspaceName" (blank names select the defaults).
	 */
	public Workspace openWorkspace(RequestContext requestContext) throws RepositoryException {
		Object workspace = requestContext.getRequestAttribute("ibmpersonalization:workspace");
		if (workspace instanceof Workspace) {
			return (Workspace) workspace;
		}
		String repositoryName = (String) requestContext.getRequestAttribute("ibmpersonalization:repositoryName");
		String workspaceName = (String) requestContext.getRequestAttribute("ibmpersonalization:workspaceName");
		Repository repository = (repositoryName == null || repositoryName.trim().length() == 0)
				? RepositoryFactory.getRepository() : RepositoryFactory.getRepository(repositoryName);
		Ticket ticket = repository.login(new SimpleCredentials(requestContext.getRequestUsername(), new char[0]));
		if (workspaceName == null) {
			workspaceName = PersConfig.getString("rulesRepository.rulesWorkspace");
		}
		return (workspaceName != null) ? ticket.getWorkspace(workspaceName) : ticket.getWorkspace();
	}
}
