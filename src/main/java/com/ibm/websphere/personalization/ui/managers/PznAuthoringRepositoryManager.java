/*
 * Adapts the CM resource manager for personalization authoring by routing workspace access through
 * the PznContext, so lookups, listings and authority checks run with the current user's
 * credentials even when system credentials are requested. Resource listings come either from
 * iterating a node's direct children or from a path query under the scope root, and failures
 * become empty enumerations rather than exceptions. Locking pairs repository node locks with a
 * session-held set of "workspaceName,uuid" keys, which lock adds to and unlock removes from, so
 * both calls need the same HttpSession. Each write delegates to the superclass and then
 * invalidates the cached entry for the resource id.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.icm.jcr.Ticket;
import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.AddResourceException;
import com.ibm.websphere.personalization.resources.DeleteResourceException;
import com.ibm.websphere.personalization.resources.DuplicateResourceException;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.ResourceUpdateException;
import com.ibm.websphere.personalization.resources.cache.CacheManager;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.resources.cm.CmResourceManager;
import com.ibm.websphere.personalization.resources.cm.ParentResourceNotFoundException;
import com.ibm.websphere.personalization.resources.cm.ResourceAlreadyExistsException;
import com.ibm.websphere.personalization.ui.LockException;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.utils.PznUtility;
import com.ibm.websphere.personalization.util.PathUtil;
import com.ibm.websphere.personalization.utils.WorkspaceNotFoundException;
import com.ibm.websphere.query.base.QueryException;
import com.ibm.websphere.query.base.SelectQuery;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.Workspace;
import javax.jcr.lock.Lock;
import javax.servlet.http.HttpSession;

public class PznAuthoringRepositoryManager extends CmResourceManager implements IRepositoryManager {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved."
			+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA"
			+ " ADP Schedule Contract with Example Corp.";
	private final static Logger log = LogFactory.getLog(PznAuthoringRepositoryManager.class);
	/**
	 * Source of the workspace, scope root and locale used throughout; assigned once in the
	 * constructor.
	 */
	private PznContext _pznContext = null;

	public PznAuthoringRepositoryManager(PznContext pznContext){
		// Passes a null id, which the two-argument constructor forwards as both superclass
		// arguments.
		this(pznContext,null);
	}

	/**
	 * Constructs an instance of this definition repository manager.
	 */
	public PznAuthoringRepositoryManager(PznContext pznContext, String id) {
		// The same id is given as both superclass constructor arguments.
		super(id,id);
		_pznContext = pznContext;
		if(log.isEntryExitEnabled()){
			log.exiting(PznAuthoringRepositoryManager.class.getName(),"PznAuthoringRepositoryManager");
		}
	}


	/**
	 * Locates a resource by the UUID of its node.
	 * 
	 * @param uuid
	 *            the UUID to find
	 * @return the resource or null if none found
	 */
	public Resource findByUuid(String uuid, RequestContext rContext) throws UnsupportedOperationException {
		if(log.isEntryExitEnabled()){
			log.entering(PznAuthoringRepositoryManager.class.getName(),"findByUuid",new Object[]{uuid,rContext});
		}
		Resource retValue = null;
		if (uuid != null) {
			try {
				Node n = getWorkspace(rContext,false).getNodeByUuid(uuid);
				// A node whose type differs from the configured resource node type is treated as
				// not found; when no type is configured, any node is accepted.
				if(n != null && getResourceNodeType() != null && !n.isNodeType(getResourceNodeType())){
					if(log.isDebugEnabled()){
						log.debug("findByUuid","types do not match");
					}
					n = null;
				}
				if(n!= null){
					// The resource is built with a cloned request context, not the caller's
					// instance.
					retValue = (Resource)convertNodeToResource(n,cloneRequestContext(rContext));
				}
			} catch (javax.jcr.UnsupportedRepositoryOperationException ure) {
				log.debug("findByUuid","unsupported repository operation",ure);
				throw new UnsupportedOperationException(ure.getMessage());
			} catch (javax.jcr.ItemNotFoundException unfe) {
				if(log.isDebugEnabled()){
					log.debug("findByUuid","item not found by uuid");
				}
			} catch (javax.jcr.RepositoryException rEx) {
				if(log.isDebugEnabled()){
					log.debug("findByUuid","repository exception",rEx);
                }
            }// end try
		}
		if(log.isEntryExitEnabled()){
			log.exiting(PznAuthoringRepositoryManager.class.getName(),"findByUuid",retValue);
		}
		return retValue;
	}

	/**
	 * Finds all resources
	 * 
	 * @param context
	 *            the environment context object
	 * @return an enumeration of resources or an empty enumeration
	 */
	public Enumeration findAllResources(RequestContext context) {
		// Starts at the scope root and goes through the query-based search, which can reach
		// descendants at any depth.
		return findAllResources(getRootPath(),context);
	}
	
	public Enumeration findAllResourcesInPath(RequestContext context){
		// Unlike findAllResources, this lists only the direct children of the scope root.
		return findAllResourcesInPath(getRootPath(),context);
	}

	public Enumeration findAllResourcesInPath(String path, RequestContext rContext) {
		if (log.isEntryExitEnabled()) {
			log.entering(PznAuthoringRepositoryManager.class.getName(), "findAllResourcesInPath", new Object[] { path,rContext });
		}
		Enumeration e = null;
		Vector retVector = new Vector();

		try {
			// getNodes returns only immediate children of the node at the path, so deeper
			// descendants are not listed.
			NodeIterator nodeIter = getWorkspace(rContext,false).getNodeByAbsPath(PathUtil.getAbsPath(path)).getNodes();
			// One cloned context is shared by every resource converted in this call.
			RequestContext cRContext = cloneRequestContext(rContext);
			String nodeType = getResourceNodeType();
			// A blank configured type is normalized to null, so whitespace-only configuration
			// disables type filtering instead of matching nothing.
			if(nodeType != null && nodeType.trim().length() == 0){
				nodeType = null;
			}
			while (nodeIter.hasNext()) {
				Node node = nodeIter.nextNode();
				if(nodeType != null && !node.isNodeType(getResourceNodeType())){
					continue;
				}
				Resource res = (Resource)convertNodeToResource(node,cRContext);
				// Nodes the conversion turns into null are skipped rather than added.
				if (res != null) {
					retVector.add(res);
				}
			}
			e = retVector.elements();
		} catch (RepositoryException rex) {
			PznAuthoringRepositoryManager.log.error(PznAuthoringRepositoryManager.class.getName(),
					"findAllResourcesInPath", "unable to get nodes", rex);
			// On failure an empty enumeration is returned instead of the partly filled vector, so
			// callers never get null.
			e = new Enumeration() {
				public boolean hasMoreElements() {
					return false;
				}

				public Object nextElement() {
					return null;
				}
			};
		} catch (RuntimeException r) {
			PznAuthoringRepositoryManager.log.error(PznAuthoringRepositoryManager.class.getName(),
					"findAllResourcesInPath", "unable to get nodes", r);
			e = new Enumeration() {
				public boolean hasMoreElements() {
					return false;
				}

				public Object nextElement() {
					return null;
				}
			};
		}
		if (log.isEntryExitEnabled()) {
			// The exit log reports the vector and its size, which on failure may hold entries that
			// were not returned.
			log.exiting(PznAuthoringRepositoryManager.class.getName(), "findAllResourcesInPath", new Object[] { retVector,
					new Integer(retVector.size()) });
		}
		return e;

	}
	
	
	public Enumeration findAllResources(String startingPath,RequestContext rContext){
		Enumeration retEnum = null;
		try {
			// A null or blank path runs an unconstrained SelectQuery instead of a path query.
			if (startingPath == null || startingPath.trim().length() == 0) {
				retEnum = findResourcesByQuery(new SelectQuery(),rContext);
			} else {
				StringBuffer queryBuffer = new StringBuffer();
				// The path gets a leading and trailing slash and is then XML-encoded; for a name
				// that encoding leaves unchanged, "rules" becomes "/rules/" and the query string
				// built below is "/rules// element(*, T)" for node type T.
				startingPath = PznUtility.xmlEncodePath(PznUtility.ensureTrailingSlash(PznUtility
						.ensureLeadingSlash(startingPath)));
				queryBuffer.append(startingPath);
				// The extra slash after the trailing one makes a "//" step, so matches are sought
				// at any depth below the path rather than only among children.
				queryBuffer.append("/");
				queryBuffer.append(" element(*, ");
				// With no configured node type, any element type is matched.
				queryBuffer.append(getResourceNodeType() != null ? getResourceNodeType() : "*");
				queryBuffer.append(")");
				retEnum = findResourcesByQueryString(queryBuffer.toString(),rContext);
			}
		} catch (QueryException qEx) {
			// A failed query yields an empty enumeration, so callers can iterate without a null
			// check.
			PznAuthoringRepositoryManager.log.error(PznAuthoringRepositoryManager.class.getName(),"findAllResources","unable to perform query all",qEx);
			retEnum = new Enumeration(){

				public boolean hasMoreElements() {
					return false;
				}

				public Object nextElement() {
					return null;
				} 
			};
		}
		return retEnum;
	}

	/**
	 * Performs the authority for the caller.
	 */
	public boolean hasAuthority(Resource resource, int authority, RequestContext context) {
		if(log.isEntryExitEnabled()){
			log.entering(PznAuthoringRepositoryManager.class.getName(),"hasAuthority",new Object[]{resource,new Integer(authority),context});
		}
		boolean retBool = false;
		if (resource != null) {
			// The resource must be a CmResource or the cast fails; its attached node is used when
			// present, otherwise the node is looked up again by the resource id.
			Node node = ((CmResource) resource).getNode();
			if (node != null) {
				retBool = PznAuthoringRepositoryManager.checkAuthority(node, authority, context);
			} else {
				retBool = hasAuthority(resource.getId(), authority, context);
			}
		} else if(log.isDebugEnabled()){
			log.debug("hasAuthority","no valid resource");
		}


		if(log.isEntryExitEnabled()){
			log.exiting(PznAuthoringRepositoryManager.class.getName(),"hasAuthority",new Boolean(retBool));
		}
		return retBool;

	}

	public boolean hasAuthority(String accessedResourceId, int authority, RequestContext context) {
		if(log.isEntryExitEnabled()){
			log.entering(PznAuthoringRepositoryManager.class.getName(),"hasAuthority",new Object[]{accessedResourceId,new Integer(authority),context});
		}
		boolean retBool = false;
		if (accessedResourceId != null) {
			try {
				// The id is resolved through getNode; a missing path, a null node or any
				// repository error leaves the answer false.
				Node node = getNode(accessedResourceId,context);
				if (node != null) {
					retBool = PznAuthoringRepositoryManager.checkAuthority(node, authority, context);
				} else if(log.isDebugEnabled()){
					log.debug("hasAuthority","no node at this path");
				}
			} catch (PathNotFoundException pne){
				if(log.isDebugEnabled()){
					log.debug("hasAuthority","no node at this path");
				}
			}catch (RepositoryException rex) {
				log.debug("hasAuthority","repository exception",rex);
			}
		} else if(log.isDebugEnabled()){
			log.debug("hasAuthority","invalid path");
		}
		if(log.isEntryExitEnabled()){
			log.exiting(PznAuthoringRepositoryManager.class.getName(),"hasAuthority",new Boolean(retBool));
		}
		return retBool;
	}

	/**
	 * Obtains a handle to the configuration node for the scope.
	 */
	protected Node getConfigNode(Workspace workspace) throws PersonalizationAuthoringException {

		if(log.isEntryExitEnabled()){
			log.entering(PznAuthoringRepositoryManager.class.getName(),"getConfigNode",new Object[0]);
		}
		Node configNode = null;
		try {

			if (workspace == null) {
				log.debug("workspace is null",null);
				throw new PersonalizationAuthoringException("ERR_REPOSITORY", new String[] { "workspace is null" }, _pznContext
						.getLocale());
			}

			if(log.isDebugEnabled()){
				log.debug("getConfigNode","building config root node off of scope root");
			}
			// The configuration folder lives under the scope root taken from the context and is
			// created on first use.
			String scopeRoot = _pznContext.getScopeRoot();
			try {

				Node scopeRootNode = workspace.getNodeByAbsPath(PathUtil.getAbsPath(scopeRoot));

				// Get or create the root configuration folder
				if (!scopeRootNode.hasNode("/.personalization")) {
					if(log.isDebugEnabled()){
						log.debug("getConfigNode","create base config node");
					}
					configNode = scopeRootNode.addNode("/.personalization", "nt:default");
					scopeRootNode.save();
				} else {
					configNode = scopeRootNode.getNode("/.personalization");
				}
			} catch (javax.jcr.ItemNotFoundException infe) {
				throw new PersonalizationAuthoringException("ERR_SCOPE_ROOT_NOT_FOUND", new String[] { scopeRoot }, _pznContext
						.getLocale());
			}

		} catch (javax.jcr.RepositoryException e) {
			e.printStackTrace(System.err);
			throw new PersonalizationAuthoringException("ERR_REPOSITORY", new String[] { e.getMessage() }, _pznContext.getLocale());
		}
		if(log.isEntryExitEnabled()){
			log.exiting(PznAuthoringRepositoryManager.class.getName(),"getConfigNode",configNode);
		}
		return configNode;
	}

	/**
	 * Returns the CM workspace of the personalization context.
	 * 
	 * @return The CM workspace
	 * @throws WorkspaceNotFoundException 
	 */
	protected Workspace getWorkspace(RequestContext rContext, boolean useSystemCredentials) throws WorkspaceNotFoundException {

		// the authoring manager always uses user-based credentials
		if (useSystemCredentials && log.isDebugEnabled()) {
			log.debug("getWorkspace", "caller requested system credentials from authoring manager - returning workspace based on user credentials instead");
		}
		try {
			// The useSystemCredentials flag is ignored; a failure to get the context workspace is
			// rethrown as WorkspaceNotFoundException.
			return _pznContext.getWorkspace();
		} catch (PersonalizationAuthoringException e) {
			log.throwing("getWorkspace", "unable to retrieve workspace", e);
			throw new WorkspaceNotFoundException("unable to retrieve workspace", e);
		}
	}

	public Enumeration findResourcesByProperty(String propName, String value, RequestContext rContext) {
		if(log.isEntryExitEnabled()){
			log.entering(PznAuthoringRepositoryManager.class.getName(),"findResourcesByProperty",new Object[]{propName,value,rContext});
		}
		Vector retEnum = new Vector();
		if (propName != null) {
			// Filtering happens in memory over every resource found from the scope root, so cost
			// grows with the whole collection; a null propName returns an empty enumeration.
			Enumeration resources = findAllResources(rContext);
			while (resources.hasMoreElements()) {
				Resource res = (Resource) resources.nextElement();
				Object propVal = res.get(propName);
				// A null value matches resources whose property is null or absent; otherwise
				// equals is used, so a stored Integer 5 does not match the string "5".
				if (value == null && propVal == null) {
					retEnum.add(res);
				} else if (propVal != null && propVal.equals(value)) {
					retEnum.add(res);
				}
			}
		}
		if(log.isEntryExitEnabled()){
			log.exiting(PznAuthoringRepositoryManager.class.getName(),"findResourcesByProperty",retEnum);
		}
		return retEnum.elements();
	}

	/**
	 * @return Returns the _pznContext.
	 */
	public PznContext getPznContext() {

		return this._pznContext;
	}

	protected static boolean checkAuthority(Node node, int authority, RequestContext context) {
		boolean retVal = false;
		// Authority codes 1, 2 and 3 (read, edit, delete) map to fixed permission values passed to
		// isGranted; any other code yields false. The context argument is not consulted.
		switch (authority) {
		case 1: // read
			retVal = node.isGranted(1);
			break;
		case 2: // edit
			retVal = node.isGranted(16);
			break;
		case 3: // delete
			retVal = node.isGranted(4);
			break;
		}
		return retVal;
	}

	
	
	public boolean isLocked(String id, int lockType,RequestContext rContext) {
		if(log.isEntryExitEnabled()){
			log.entering(PznAuthoringRepositoryManager.class.getName(),"isLocked",new Object[]{id,new Integer(lockType),rContext});
		}
		// Every failure path below leaves the result false, so a missing item, unsupported locking
		// or a repository error all report the item as unlocked.
		boolean retVal = false;
		try {
			// The user name comes from the workspace ticket and is compared with each lock owner.
			String userName = getShortName(this.getPznContext(),rContext);
			Node resourceNode = getNode(id,rContext);
			if (resourceNode != null && userName != null && resourceNode.hasLocks()) {
				Lock locks [] = resourceNode.getLocks();
				if (locks != null) {
					for(int i = 0 ; i < locks.length; i++){
						com.ibm.icm.jcr.lock.Lock l = (com.ibm.icm.jcr.lock.Lock)locks[i];
						// Null and internal repository locks are ignored when deciding whether the
						// item is locked.
						if(l == null || l.isInternal()){
							continue;
						}
						// The item counts as locked only when a lock of the requested type belongs
						// to someone other than the current user; the caller's own locks never
						// block them.
						if (lockTypesEqual(lockType,locks[i].getType())){
							if( !userName.equals(locks[i].getOwner())){
								retVal = true;
								break;
							}
						}
						
					}

				}
			} else if(log.isDebugEnabled()){
				log.debug("isLocked","the item does not exist or the username is invalid",new Object [] {id,userName});
			}
		} catch (javax.jcr.PathNotFoundException pe) { // It is okay if "item
			// does not exist"
			// exception is thrown
			PznAuthoringRepositoryManager.log.debug("isLocked","The item does not exist");
		} catch (javax.jcr.UnsupportedRepositoryOperationException ure) {
			// It is okay if the database does not
			// support locking
			PznAuthoringRepositoryManager.log.debug("isLocked","Locking is not supported on this database");
		} catch (javax.jcr.RepositoryException rex) {
			PznAuthoringRepositoryManager.log.error(PznAuthoringRepositoryManager.class.getName(), "isLocked",
					"repository exception", rex);
        } catch (RuntimeException r) {
            PznAuthoringRepositoryManager.log.error(PznAuthoringRepositoryManager.class.getName(), "isLocked",
                    "unable to check lock", r);
        }
		if(log.isEntryExitEnabled()){
			log.exiting(PznAuthoringRepositoryManager.class.getName(),"isLocked",new Boolean(retVal));
		}
		return retVal;

	}
	
	private static void addToLockList(Node resourceNode, HttpSession session){
		// The key joins workspace name and UUID with a comma, e.g. workspace "ws" and UUID "abc"
		// give "ws,abc"; removeFromLockList must build the identical string.
		getLockList(session).add(resourceNode.getWorkspace().getName()+","+resourceNode.getUUID());
	}
	
	private static void removeFromLockList(Node resourceNode, HttpSession session){
		getLockList(session).remove(resourceNode.getWorkspace().getName()+","+resourceNode.getUUID());
	}
	
	private static Set getLockList(HttpSession session){
		// The set is created lazily and stored under "caf.openLocks" on the session; being a Set,
		// locking the same node twice records one entry.
		Set openLockSet = (Set)session.getAttribute("caf.openLocks");
		if(openLockSet == null){
			if(log.isDebugEnabled()){
				log.debug("getLockList","lock list not found on session - initializing lock list");
			}
			openLockSet = new HashSet();
			session.setAttribute("caf.openLocks",openLockSet);
		}
		return openLockSet;
	}

	public void lock(String id, int lockType, HttpSession session, RequestContext rContext) throws LockException {
		if(log.isEntryExitEnabled()){
			log.entering(PznAuthoringRepositoryManager.class.getName(),"lock",new Object[]{id,new Integer(lockType),rContext});
		}
		
		try {
			Node resourceNode = getNode(id,rContext);
			// A null node makes the call a no-op with no exception.
			if (resourceNode != null) {
				PznAuthoringRepositoryManager.addToLockList(resourceNode,session);
				resourceNode.lock(false, false, 1);
			}
		} catch (javax.jcr.ItemNotFoundException infEx){
			PznAuthoringRepositoryManager.log.debug("lock", "Item no longer exists");
			throw new LockException("item was removed");
		}catch (javax.jcr.PathNotFoundException pe) {
			PznAuthoringRepositoryManager.log.debug("lock", "Item no longer exists");
			throw new LockException("item was removed");
		} catch (javax.jcr.UnsupportedRepositoryOperationException ure) {
			// It is okay if the database does not
			// support locking
			PznAuthoringRepositoryManager.log.debug("lock", "Locking is not supported on this database");
		} catch (javax.jcr.access.AccessDeniedException ade) {
			if(PznAuthoringRepositoryManager.log.isDebugEnabled()){
				PznAuthoringRepositoryManager.log.debug("lock", "Item is already locked",ade);
			}
			throw new LockException("item is already locked");
		} catch (javax.jcr.RepositoryException rex) {
			PznAuthoringRepositoryManager.log.debug("lock", "Locking failed",rex);
			throw new LockException("unable to lock");
        } catch (RuntimeException r) {
            PznAuthoringRepositoryManager.log.debug("lock", "Locking failed", r);
            throw new LockException("unable to lock");
        }
		if(log.isEntryExitEnabled()){
			log.exiting(PznAuthoringRepositoryManager.class.getName(),"lock");
		}

	}

	public void unlock(String id, HttpSession session, RequestContext rContext) throws LockException {
		if(log.isEntryExitEnabled()){
			log.entering(PznAuthoringRepositoryManager.class.getName(),"unlock",new Object[]{id,rContext});
		}
		// Declared outside the try so the access-denied handler can report the owner of the last
		// lock examined.
		Lock lockToDelete = null;
		try {
			String userName = getShortName(this.getPznContext(),rContext); 
			Node resourceNode = null;
			try {
				// A missing path is caught here so it falls through to the debug message below
				// rather than the outer handler.
				resourceNode = getNode(id,rContext);
			} catch (javax.jcr.PathNotFoundException pe) {
				// a missing node is reported below
			}
			if (resourceNode != null && userName != null) {
				if (resourceNode.hasLocks()) {
					Lock locks[] = resourceNode.getLocks();
					for (int i = 0; i < locks.length; i++) {
						// Assigned before the internal-lock skip, so it can refer to an internal
						// lock when an exception is later raised.
						lockToDelete = locks[i];
						com.ibm.icm.jcr.lock.Lock l = (com.ibm.icm.jcr.lock.Lock)locks[i];
						if(l == null || l.isInternal()){
							continue;
						}
						if(PznAuthoringRepositoryManager.log.isDebugEnabled()){
							PznAuthoringRepositoryManager.log.debug("unlock","checking unlock of",new Object[]{l,userName,l.getOwner()});
						}
						// Only locks owned by the current user are released; each release also
						// drops the node's key from the session set, and repeated removals of that
						// key are harmless.
						if (userName.equals(l.getOwner())) {
							resourceNode.unlock(lockToDelete);
							removeFromLockList(resourceNode,session);
						}
					}
				}
				 
			} else if(log.isDebugEnabled()){
				log.debug("unlock","the item does not exist or the username is invalid",new Object [] {id,userName});
			}
		} catch (javax.jcr.PathNotFoundException pe) { // It is okay if "item
														// does not exist"
			// exception is thrown
			PznAuthoringRepositoryManager.log.debug("unlock", "Item no longer exists");
		} catch (javax.jcr.ItemNotFoundException infEx){
			PznAuthoringRepositoryManager.log.debug("unlock", "Item no longer exists");
		}catch (javax.jcr.UnsupportedRepositoryOperationException ure) {
			// It is okay if the database does not
			// support locking
			PznAuthoringRepositoryManager.log.debug("unlock", "Locking is not supported on this database");
		} catch (javax.jcr.access.AccessDeniedException ade) {
			if(PznAuthoringRepositoryManager.log.isDebugEnabled()){
				PznAuthoringRepositoryManager.log.debug("unlock", "Unable to remove lock",new Object[]{lockToDelete,ade});
			}
			// The owner is attached to the exception only when a lock was examined before access
			// was denied.
			if(lockToDelete != null){
				throw new LockException("item is locked by another user",lockToDelete.getOwner());
			} else {
				throw new LockException("item is locked by another user");
			}
        } catch (RuntimeException r) {
            PznAuthoringRepositoryManager.log.debug("unlock", "Unlock operation did not succeed", r);
            throw new LockException("unable to unlock");
        } catch (javax.jcr.RepositoryException rex) {
			PznAuthoringRepositoryManager.log.debug("unlock", "Unlock operation did not succeed",rex);
			throw new LockException("unable to unlock");
		}
		if(log.isEntryExitEnabled()){
			log.exiting(PznAuthoringRepositoryManager.class.getName(),"unlock");
		}
	}
	
	protected static boolean lockTypesEqual(int attemptingLockType,int lockType){
		// Only a LOCK_WRITE request matches, and only against repository lock type 1; any other
		// requested type never matches, so isLocked returns false for it.
		switch(attemptingLockType){
			case LOCK_WRITE:
				return lockType == 1; 
			default:{
				return false;
			}
		}
	}


	/**
	 * The scope root doubles as the default starting path for the find methods.
	 */
	public String getRootPath() {
		return getPznContext().getScopeRoot();
	}
	
	
	/**
	 * Adds the node for the supplied resource, refusing an id that
	 * already exists.
	 * 
	 * @param workspace
	 *            the workspace
	 * @param resource
	 *            the resource to add
	 * @see javax.jcr.Node#addNode
	 */
	@Override
	protected void addNode(Workspace workspace, CmResource resource, RequestContext requestContext) throws AddResourceException,
			DuplicateResourceException, ParentResourceNotFoundException {
		// Adding an id that already exists fails with DuplicateResourceException before the
		// superclass writes anything.
		if (resourceExists(resource.getId(), workspace)) {
			throw new DuplicateResourceException(resource.getId());
		}
		super.addNode(workspace, resource, requestContext);
	}

	@Override
	protected void moveNode(Workspace workspace, String sourcePath, String destinationPath)
			throws ResourceAlreadyExistsException, ResourceUpdateException, RepositoryException {
		// A move onto an existing destination path is refused before the superclass moves the
		// node.
		if (resourceExists(destinationPath, workspace)) {
			throw new ResourceAlreadyExistsException(destinationPath);
		}
		super.moveNode(workspace,sourcePath,destinationPath);
	}
	
	
	@Override
	public Node create(Resource resource, RequestContext requestContext) throws AddResourceException,
	DuplicateResourceException, ParentResourceNotFoundException {
		Node node = super.create(resource, requestContext);
		// The cache entry is invalidated only after the superclass call returns; if it throws, the
		// cache is left untouched. add, delete and sync follow the same order.
		CacheManager.invalidate(getResourceCollectionName(), resource.getId());
		return node;
	}

	@Override
	public void add(Resource resource, RequestContext requestContext) throws AddResourceException,
			DuplicateResourceException, ParentResourceNotFoundException {
		super.add(resource,requestContext);
		CacheManager.invalidate(getResourceCollectionName(), resource.getId());
	}

	@Override
	public void delete(Resource resource, RequestContext requestContext) throws DeleteResourceException {
		super.delete(resource,requestContext);
		CacheManager.invalidate(getResourceCollectionName(), resource.getId());

	}

	@Override
	public void sync(Resource resource, RequestContext requestContext)
			throws ResourceAlreadyExistsException, ResourceUpdateException {
		super.sync(resource,requestContext);
		CacheManager.invalidate(getResourceCollectionName(), resource.getId());
		
	}
	
	protected String getShortName(PznContext pznContext, RequestContext rContext) throws javax.jcr.access.AccessDeniedException,
            javax.jcr.RepositoryException {
			String retName = null;
			Workspace w = null;
			w = getWorkspace(rContext,false);
			// The workspace ticket is cast to the repository's Ticket type to read the user name;
			// repository errors propagate to isLocked and unlock, which handle them.
			Ticket t = (Ticket)w.getTicket();
			retName = t.getUser().getName();
			if(log.isDebugEnabled()){
				log.debug("getShortName","user name",retName);
			}
			return retName;
    }


}
