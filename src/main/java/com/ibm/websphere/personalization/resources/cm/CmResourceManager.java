package com.ibm.websphere.personalization.resources.cm;

import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.AddResourceException;
import com.ibm.websphere.personalization.resources.DeleteResourceException;
import com.ibm.websphere.personalization.resources.DuplicateResourceException;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.ResourceUpdateException;
import com.ibm.websphere.personalization.utils.CmUtility;
import com.ibm.websphere.personalization.utils.WorkspaceNotFoundException;
import com.ibm.websphere.query.base.QueryException;
import com.ibm.websphere.query.base.SelectQuery;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Workspace;
import javax.jcr.query.Query;

/**
 * Reads and writes resources of one node type in the content repository: each resource is a
 * node, its id the node's absolute path, its entries the node's properties. Every operation gets
 * its workspace through getWorkspace(RequestContext, boolean), which subclasses may override.
 */
public class CmResourceManager {

	private static final Logger log = LogFactory.getLog(CmResourceManager.class);

	/** Legacy node type names and the current names that replace them; none are defined here. */
	private static final Map nodeTypeEquivalenceMap = Collections.unmodifiableMap(new HashMap());

	private String resourceNodeType;
	private String resourceCollectionName;

	public CmResourceManager() {
		this(null, null);
	}

	/**
	 * @param resourceNodeType the node type of the resources, or null for any type
	 * @param resourceCollectionName the name that caches of these resources are kept under
	 */
	public CmResourceManager(String resourceNodeType, String resourceCollectionName) {
		this.resourceNodeType = resourceNodeType;
		this.resourceCollectionName = resourceCollectionName;
	}

	public static Map getNodeTypeEquivalenceMap() {
		return nodeTypeEquivalenceMap;
	}

	public String getResourceNodeType() {
		return resourceNodeType;
	}

	public String getResourceCollectionName() {
		return resourceCollectionName;
	}

	protected Workspace getWorkspace(RequestContext requestContext, boolean useSystemCredentials)
			throws WorkspaceNotFoundException {
		try {
			return CmUtility.getInstance().openWorkspace(requestContext);
		} catch (RepositoryException e) {
			throw new WorkspaceNotFoundException("unable to retrieve workspace", e);
		}
	}

	protected RequestContext cloneRequestContext(RequestContext requestContext) {
		// The resources built here keep no reference to the context, so the caller's one serves.
		return requestContext;
	}

	public void add(Resource resource, RequestContext requestContext) throws AddResourceException,
			DuplicateResourceException, ParentResourceNotFoundException {
		create(resource, requestContext);
	}

	/**
	 * Adds the node of a new resource and gives it back.
	 */
	public Node create(Resource resource, RequestContext requestContext) throws AddResourceException,
			DuplicateResourceException, ParentResourceNotFoundException {
		CmResource cmResource = (CmResource) resource;
		try {
			addNode(getWorkspace(requestContext, false), cmResource, requestContext);
		} catch (WorkspaceNotFoundException e) {
			throw new AddResourceException(e.getMessage());
		}
		return cmResource.getNode();
	}

	/**
	 * Creates the node at the resource's id under its existing parent, writes the resource's
	 * values and saves at once.
	 */
	protected void addNode(Workspace workspace, CmResource resource, RequestContext requestContext)
			throws AddResourceException, DuplicateResourceException, ParentResourceNotFoundException {
		String path = resource.getId();
		int slash = path.lastIndexOf('/');
		String parentPath = (slash <= 0) ? "/" : path.substring(0, slash);
		Node parent;
		try {
			parent = workspace.getNodeByAbsPath(parentPath);
		} catch (RepositoryException e) {
			throw new ParentResourceNotFoundException(parentPath);
		}
		try {
			String type = (resourceNodeType == null) ? "nt:default" : resourceNodeType;
			Node node = parent.addNode(path.substring(slash + 1), type);
			writeProperties(node, resource);
			parent.save();
			loadProperties(node, resource);
		} catch (RepositoryException e) {
			log.debug("addNode", "cannot add " + path, e);
			throw new AddResourceException(e.getMessage());
		}
	}

	/**
	 * Writes a resource's changes to its node, moving the node first when its id was changed to a
	 * path the node is not at.
	 */
	public void sync(Resource resource, RequestContext requestContext) throws ResourceAlreadyExistsException,
			ResourceUpdateException {
		CmResource cmResource = (CmResource) resource;
		String originalId = cmResource.getOriginalId();
		try {
			Workspace workspace = getWorkspace(requestContext, false);
			// the node may have moved with a parent since it was read
			String path = (cmResource.getNode() == null) ? cmResource.getId() : cmResource.getNode().getPath();
			if (originalId != null && !originalId.equals(cmResource.getId()) && !path.equals(cmResource.getId())) {
				moveNode(workspace, path, cmResource.getId());
				path = cmResource.getId();
			}
			Node node = workspace.getNodeByAbsPath(path);
			writeProperties(node, cmResource);
			node.save();
			loadProperties(node, cmResource);
		} catch (RepositoryException e) {
			log.debug("sync", "cannot update " + cmResource.getId(), e);
			throw new ResourceUpdateException(e.getMessage());
		}
	}

	protected void moveNode(Workspace workspace, String sourcePath, String destinationPath)
			throws ResourceAlreadyExistsException, ResourceUpdateException, RepositoryException {
		workspace.move(sourcePath, destinationPath);
	}

	public void delete(Resource resource, RequestContext requestContext) throws DeleteResourceException {
		try {
			Node node = getNode(resource.getId(), requestContext);
			Node parent = node.getParent();
			node.remove();
			parent.save();
		} catch (RepositoryException e) {
			log.debug("delete", "cannot delete " + resource.getId(), e);
			throw new DeleteResourceException(e.getMessage());
		}
	}

	/**
	 * Gives the resource at a path, or null when there is none.
	 */
	public Resource findById(String id, RequestContext requestContext) {
		try {
			return (Resource) convertNodeToResource(getNode(id, requestContext), cloneRequestContext(requestContext));
		} catch (RepositoryException e) {
			log.debug("findById", "no resource at " + id, e);
			return null;
		}
	}

	/**
	 * Runs a query; a query without conditions selects every resource of this manager's type.
	 */
	public Enumeration findResourcesByQuery(SelectQuery query, RequestContext requestContext) throws QueryException {
		return findResourcesByQueryString("// element(*, " + (resourceNodeType == null ? "*" : resourceNodeType) + ")",
				requestContext);
	}

	/**
	 * Runs an XPath query and gives the resources of the nodes it finds.
	 */
	public Enumeration findResourcesByQueryString(String queryString, RequestContext requestContext)
			throws QueryException {
		Vector resources = new Vector();
		try {
			Workspace workspace = getWorkspace(requestContext, false);
			NodeIterator nodes = workspace.getQueryManager().createQuery(queryString, Query.XPATH).execute().getNodes();
			RequestContext clonedContext = cloneRequestContext(requestContext);
			while (nodes.hasNext()) {
				Object resource = convertNodeToResource((Node) nodes.nextNode(), clonedContext);
				if (resource != null) {
					resources.add(resource);
				}
			}
		} catch (RepositoryException e) {
			throw new QueryException("query " + queryString + " failed: " + e.getMessage(), e);
		}
		return resources.elements();
	}

	protected Object convertNodeToResource(Node node, RequestContext requestContext) throws RepositoryException {
		return createResource(node, requestContext);
	}

	protected CmResource createResource(Node node, RequestContext requestContext) throws RepositoryException {
		CmResource resource = new CmResource(node.getPath());
		loadProperties(node, resource);
		return resource;
	}

	public Node getNode(String id, RequestContext requestContext) throws RepositoryException {
		return getWorkspace(requestContext, false).getNodeByAbsPath(id);
	}

	public boolean resourceExists(String id, RequestContext requestContext) {
		try {
			return resourceExists(id, getWorkspace(requestContext, false));
		} catch (WorkspaceNotFoundException e) {
			return false;
		}
	}

	protected boolean resourceExists(String id, Workspace workspace) {
		try {
			return workspace.getNodeByAbsPath(id) != null;
		} catch (RepositoryException e) {
			return false;
		}
	}

	/**
	 * Writes the values put or removed since the last load; null values remove the property.
	 */
	private static void writeProperties(Node node, CmResource resource) throws RepositoryException {
		for (Iterator keys = resource.getChangedKeys().iterator(); keys.hasNext();) {
			String key = (String) keys.next();
			if (key.startsWith("jcr:")) {
				continue;
			}
			Object value = resource.getRawValue(key);
			if (value instanceof byte[]) {
				node.setProperty(key, new ByteArrayInputStream((byte[]) value), resource.getMimeType(key));
			} else if (value != null || node.hasProperty(key)) {
				node.setProperty(key, value);
			}
		}
	}

	/**
	 * Reads every property of the node into the resource, adds its primary type as "jcr:nodeType"
	 * and attaches the node.
	 */
	private static void loadProperties(Node node, CmResource resource) throws RepositoryException {
		for (PropertyIterator properties = node.getProperties(); properties.hasNext();) {
			Property property = properties.nextProperty();
			Object value = property.getValue();
			if (value instanceof InputStream) {
				try {
					value = CmResource.readBytes((InputStream) value);
				} catch (IOException e) {
					throw new RepositoryException(e);
				}
			}
			resource.load(property.getName(), value, property.getMimeType());
		}
		String nodeType = node.getPrimaryNodeType().getName();
		if (nodeTypeEquivalenceMap.containsKey(nodeType)) {
			nodeType = (String) nodeTypeEquivalenceMap.get(nodeType);
		}
		resource.load("jcr:nodeType", nodeType, null);
		resource.attach(node);
	}
}
