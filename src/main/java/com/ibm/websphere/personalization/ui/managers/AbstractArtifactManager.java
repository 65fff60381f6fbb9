/*
 * Base manager for authoring artifacts stored in a personalization repository. Subclasses decide
 * how artifacts are built, named and validated, and this class sends creation, loading, saving,
 * permission checks and locking through the repository manager that PznUtility returns for the
 * context. create picks a free default path under a parent by probing resourceExists, then
 * newArtifact passes that path to the subclass's createNewObject. getByPath and getByUuid look up
 * a Resource and wrap it with createObject. save runs each add or sync between the context
 * transaction's begin and commit, and marks rollback on failure.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.AddResourceException;
import com.ibm.websphere.personalization.resources.DuplicateResourceException;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.ResourceUpdateException;
import com.ibm.websphere.personalization.resources.cm.ParentResourceNotFoundException;
import com.ibm.websphere.personalization.resources.cm.ResourceAlreadyExistsException;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.LockException;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.utils.PznUtility;
import com.ibm.websphere.personalization.ui.utils.Transaction;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Declares no instance fields of its own; the synchronized methods lock on the manager instance
 * itself.
 */
public abstract class AbstractArtifactManager
implements Serializable
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    private static final Logger log = LogFactory.getLog(AbstractArtifactManager.class);

    /**
     * Typed set of permission kinds. Each pairs a display name, returned by toString, with the
     * repository permission code that the hasAuthority methods pass on. The protected constructor
     * limits new kinds to subclasses and this package.
     */
    public static class Authority {

    	private String _type;
    	private int _resourceAuthority;
    	protected Authority(String type, int resAuth){
    		_type = type;
    		_resourceAuthority = resAuth;
    	}

        public String toString() {
        	return _type;
        }

    	/**
    	 * This code, not the display name, is what the repository manager's hasAuthority calls in
    	 * this class receive.
    	 */
    	public int getResourceAuthority (){
    		return _resourceAuthority;
    	}

    	/**
    	 * Maps to the repository's ADD_CHILD_PERMISSION, and EDIT_ARTIFACT maps to EDIT_PERMISSION.
    	 * Changing these changes which permission the repository tests.
    	 */
    	public static final Authority ADD_CHILD_ARTIFACT = new Authority("ADD_CHILD_ARTIFACT", IRepositoryManager.ADD_CHILD_PERMISSION);
        public static final Authority EDIT_ARTIFACT = new Authority("EDIT_ARTIFACT", IRepositoryManager.EDIT_PERMISSION);

    }

    /**
     * In strict mode, a name whose first character matches this prefix is rejected as hidden.
     */
    private static final String HIDDEN_START_SEQUENCE = ".";

    /**
     * Exact names refused in strict mode. The set is consulted after the leading-dot test, so it
     * only decides names that passed that test.
     */
    static final private Set s_invalidNames = new HashSet();
    static {
    	s_invalidNames.add(".");
    	s_invalidNames.add("..");
    	s_invalidNames.add("\\");
    }

    protected static final int MAXIMUM_STRING_LENGTH = 240;
    /**
     * Upper bound on the trimmed resource name in performCommonResourceValidation; it is also sent
     * as the first error parameter.
     */
    protected static final int MAXIMUM_NAME_LENGTH = 180;

    /**
     * Builds a new artifact at a free default path under parentPath. Synchronized, so concurrent
     * create calls on the same manager run their probing one at a time. Nothing is written to the
     * repository here; the path only becomes occupied once save adds the artifact.
     */
    public synchronized IArtifact create(String parentPath, PznContext ctx)
    throws PersonalizationAuthoringException {
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "create", new Object[]{parentPath, ctx});
    	}
        IArtifact artifact = newArtifact(getNewDefaultPath(parentPath, ctx), ctx);
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "create", artifact);
    	}
    	return artifact;
    }

    /**
     * Uses the path exactly as given; create passes the full new path, not a parent. It delegates
     * to the subclass's createNewObject without checking whether the path exists.
     */
    public synchronized IArtifact newArtifact(String parentPath, PznContext ctx)
    throws PersonalizationAuthoringException {
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "newArtifact", new Object[]{parentPath, ctx});
    	}
        IArtifact artifact = createNewObject(parentPath, ctx);
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "newArtifact", artifact);
    	}
    	return artifact;
    }

    /**
     * Adds the artifact when create is true, otherwise syncs it. A null artifact is a no-op.
     * Repository errors become PersonalizationAuthoringException keyed by the artifact's error
     * text: ERROR_EXISTING_RESOURCE for a duplicate or existing resource, ERROR_COULD_NOT_ADD for an
     * add failure, ERROR_COULD_NOT_SAVE for an update failure.
     */
    public void save(IArtifact artifact, boolean create, PznContext ctx)
    throws PersonalizationAuthoringException
    {
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "save", new Object[]{artifact, new Boolean(create), ctx});
    	}
        // The wrapper is fetched before the null check, so a null artifact still gets a wrapper
        // but never begins a transaction.
        Transaction t = PznUtility.getTransactionWrapper(ctx);
        if (artifact != null) {
            if (create) {
                try {
                    // begin comes before prepareForSync, so a RuntimeException from preparation is
                    // also caught below and marks rollback.
                    t.begin();
                    artifact.prepareForSync();
                    if (log.isDebugEnabled()) {
                        log.debug("save", "creating item to path", artifact.getResourcePath());
                    }

                    // The repository manager is chosen by the artifact's node type, whereas the
                    // lookups in this class use the context's default manager.
                    PznUtility.getRepositoryManager(ctx, artifact.getResourceNodeType()).
                    add(artifact.getResource(), ctx.getRequestContext());
                    // stored now, so a later save of this artifact updates it
                    if (artifact instanceof AbstractArtifact) {
                        ((AbstractArtifact) artifact).setNew(false);
                    }
                } catch (DuplicateResourceException dre) {
                    // Every catch marks rollback before rethrowing; the commit in finally then
                    // runs with that mark already set.
                    t.setRollbackOnly();

                    log.debug("save", "DuplicateResourceException", dre);

                    String [] errorParams = new String[1];
                    errorParams[0] = artifact.getId();
                    throw new PersonalizationAuthoringException(artifact.getErrorTextKey(IArtifact.ERROR_EXISTING_RESOURCE),errorParams, dre, ctx.getLocale());
                } catch (ParentResourceNotFoundException pnfe) {
                    t.setRollbackOnly();

                    log.debug("save", "ParentResourceNotFoundException", pnfe);

                    String [] errorParams = new String[1];
                    errorParams[0] = artifact.getId();
                    // A missing parent uses a fixed key rather than one built by the artifact's
                    // getErrorTextKey.
                    throw new PersonalizationAuthoringException("ERROR_NO_PARENT", errorParams, pnfe, ctx.getLocale());
                } catch (AddResourceException ae) {
                    t.setRollbackOnly();
                    log.debug("save", "AddResourceException", ae);

                    String [] errorParams = new String[1];
                    errorParams[0] = artifact.getId();

                    throw new PersonalizationAuthoringException(artifact.getErrorTextKey(IArtifact.ERROR_COULD_NOT_ADD),errorParams, ae, ctx.getLocale());
                } catch (RuntimeException re) {
                    t.setRollbackOnly();
                    log.error(AbstractArtifactManager.class.getName(), "save", "unexpected exception", re);
                    throw new PersonalizationAuthoringException("ERR_UNKNOWN", null, re, ctx.getLocale());
                }
                finally {
                    // Runs after success and after each catch, so each begin in this branch is
                    // paired with exactly one commit.
                    t.commit();
                }
            } else {
                try {
                    t.begin();

                    artifact.prepareForSync();
                    if (log.isDebugEnabled()) {
                        log.debug("save", "saving item to path", artifact.getResourcePath());
                    }

                    // Update path: sync writes the artifact's current resource back, and the
                    // artifact's new flag is left as it is.
                    PznUtility.getRepositoryManager(ctx, artifact.getResourceNodeType()).
                    sync(artifact.getResource(), ctx.getRequestContext());
                } catch (ResourceAlreadyExistsException dre) {
                    t.setRollbackOnly();

                    log.debug("save", "ResourceAlreadyExistsException", dre);

                    String [] errorParams = new String[1];
                    errorParams[0] = artifact.getId();
                    // Unlike the create branch, the caught exception is not passed on as the cause
                    // here.
                    throw new PersonalizationAuthoringException(artifact.getErrorTextKey(IArtifact.ERROR_EXISTING_RESOURCE),errorParams, ctx.getLocale());
                } catch (ResourceUpdateException ae) {
                    t.setRollbackOnly();

                    log.debug("save", "ResourceUpdateException", ae);

                    String [] errorParams = new String[1];
                    errorParams[0] = artifact.getId();

                    throw new PersonalizationAuthoringException(artifact.getErrorTextKey(IArtifact.ERROR_COULD_NOT_SAVE),errorParams, ctx.getLocale());
                } catch (RuntimeException re) {
                    t.setRollbackOnly();
                    log.error(AbstractArtifactManager.class.getName(), "save", "unexpected exception", re);
                    throw new PersonalizationAuthoringException("ERR_UNKNOWN", null, re, ctx.getLocale());
                }
                finally {
                    t.commit();
                }
            }
        }
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "save");
    	}
	}

    /**
     * Returns null for a blank path or when nothing is found; otherwise the subclass wraps the
     * resource through createObject.
     */
    public IArtifact getByPath(String thePath, PznContext ctx)
    throws PersonalizationAuthoringException
    {
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "getByPath", new Object[]{thePath, ctx});
    	}
        IArtifact artifact = null;
        Resource resource = getResourceByPath(thePath, ctx);
        if (resource != null) {
            artifact = createObject(resource, ctx);
        }
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "getByPath", new Object[]{artifact});
    	}
        return artifact;
    }

    protected Resource getResourceByPath(String thePath, PznContext ctx)
    throws PersonalizationAuthoringException
    {
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "getResourceByPath", new Object[]{thePath, ctx});
    	}
        Resource resource = null;
        // Null, empty or whitespace-only paths skip the repository call and yield null. The lookup
        // itself uses the untrimmed path.
        if (thePath != null && thePath.trim().length() > 0) {
        	resource = PznUtility.getRepositoryManager(ctx).findById(thePath, ctx.getRequestContext());
        }
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "getResourceByPath", new Object[]{resource});
    	}
        return resource;
    }

    /**
     * Same flow as getByPath, but keyed by UUID through getResourceByUuid.
     */
    public IArtifact getByUuid(String inUuid, PznContext ctx)
    throws PersonalizationAuthoringException
    {
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "getByUuid", new Object[]{inUuid, ctx});
    	}
        IArtifact artifact = null;
        Resource resource = getResourceByUuid(inUuid, ctx);
        if (resource != null) {
            artifact = createObject(resource, ctx);
        }
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "getByUuid", new Object[]{artifact});
    	}
        return artifact;
    }

    @SuppressWarnings("unchecked")
	protected Resource getResourceByUuid(String inUuid, PznContext ctx)
    throws PersonalizationAuthoringException {
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "getResourceByUuid", new Object[]{inUuid, ctx});
    	}
        Resource resource = null;
        // Blank or null UUIDs return null without asking the repository; otherwise findByUuid gets
        // the untrimmed value.
        if (inUuid != null && inUuid.trim().length() > 0) {
        	resource = PznUtility.getRepositoryManager(ctx).findByUuid(inUuid, ctx.getRequestContext());
        }
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "getResourceByUuid", new Object[]{resource});
    	}
        return resource;
    }

    public abstract void validate(IArtifact artifact, PznContext ctx)
    throws PersonalizationAuthoringException;
    /**
     * Subclass hooks: getDefaultObjectName feeds getNewDefaultPath, createNewObject builds a fresh
     * artifact for newArtifact, and createObject wraps a found Resource for getByPath, getByUuid
     * and createObjects.
     */
    protected abstract String getDefaultObjectName(PznContext ctx);
    protected abstract IArtifact createNewObject(String parentPath, PznContext ctx)
    throws PersonalizationAuthoringException;

    protected abstract IArtifact createObject(Resource resource, PznContext ctx)
    throws PersonalizationAuthoringException;

    /**
     * Checks the artifact's resource name and throws on the first rule it breaks. The order
     * matters, because the later checks call methods on the name and rely on the first test having
     * excluded null.
     */
    protected void performCommonResourceValidation(IArtifact artifact, PznContext ctx)
        throws PersonalizationAuthoringException {
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "performCommonResourceValidation", new Object[]{artifact, ctx});
    	}

        String resourceName = artifact.getResourceName();
        // A null or blank name gets its own key. The parameters are the limit and the trimmed
        // length, e.g. {"180", "0"} for a name of three spaces.
        if (resourceName == null || resourceName.trim().length() == 0) {
            String [] errorParams = new String[2];
            errorParams[0] = String.valueOf(MAXIMUM_NAME_LENGTH);
            errorParams[1] = String.valueOf(resourceName == null ? 0 : resourceName.trim().length());
            throw new PersonalizationAuthoringException("ERR_INVALID_NAME_LENGTH0",errorParams, ctx.getLocale());
        }
        // Length is measured after trimming. A 183-character name ending in three spaces trims to
        // 180 and passes, while 181 non-blank characters fail with {"180", "181"}.
        if (resourceName != null && resourceName.trim().length() > MAXIMUM_NAME_LENGTH) {
            String [] errorParams = new String[2];
            errorParams[0] = String.valueOf(MAXIMUM_NAME_LENGTH);
            errorParams[1] = String.valueOf(resourceName.trim().length());
            throw new PersonalizationAuthoringException("ERR_INVALID_NAME_LENGTH",errorParams, ctx.getLocale());
        }
        // PathUtil.isValidResourceName fills this with the offending characters, which become the
        // single error parameter.
        StringBuffer invalidCharactersBuffer = new StringBuffer();
        // Strict mode applies the default character set plus the hidden-prefix and reserved-name
        // checks. Otherwise only the debug character set applies, so names starting with a dot are
        // accepted.
        if (!ctx.getConfiguration().allowHiddenNames()) {

        	if (!PathUtil.isValidResourceName(resourceName, invalidCharactersBuffer,
        				                      getDefaultInvalidNameCharacters())) {
        		throw new PersonalizationAuthoringException("ERR_INVALID_NAME_CHARACTERS",
        				new String[]{invalidCharactersBuffer.toString()},
        				ctx.getLocale());
        	}

        	// Tested on the untrimmed name, so only a dot at the very first character counts.
        	if (resourceName.startsWith(HIDDEN_START_SEQUENCE)) {
        		throw new PersonalizationAuthoringException("ERR_INVALID_NAME_S",
        				new String[]{resourceName}, ctx.getLocale());
        	}
        	if (s_invalidNames.contains(resourceName)) {
        		throw new PersonalizationAuthoringException("ERR_INVALID_NAME_S",
        				new String[]{resourceName}, ctx.getLocale());
        	}
        } else {
        	if (!PathUtil.isValidResourceName(resourceName, invalidCharactersBuffer,
        			                          getDebugInvalidNameCharacters())) {
        		throw new PersonalizationAuthoringException("ERR_INVALID_NAME_CHARACTERS",
        				new String[]{invalidCharactersBuffer.toString()},
        				ctx.getLocale());
        	}
        }
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "getNewDefaultPath");
    	}
    }

    /**
     * Overridable, so a subclass can change which characters are refused in strict mode.
     */
    protected char[] getDefaultInvalidNameCharacters() {
    	return PathUtil.DEFAULT_INVALID_NAME_CHARS;
    }

    /**
     * Overridable character set used when the configuration allows hidden names.
     */
    protected char[] getDebugInvalidNameCharacters() {
    	return PathUtil.DEBUG_INVALID_NAME_CHARS;
    }

    protected String getNewDefaultPath(String parentPath, PznContext ctx) {
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "getNewDefaultPath", new Object[]{parentPath, ctx});
    	}
        // Joins the parent path with the subclass's default object name to form the base
        // candidate.
        String basePath = PznUtility.combinePaths(parentPath, getDefaultObjectName(ctx));
        // Only the first probe uses the trimmed base; numbered candidates are appended to the
        // untrimmed base.
        String newPath = basePath.trim();

        // append an increasing number to the base path until no resource exists there
        int suffix = 1;
        // Trace: if base and base2 exist but base3 does not, suffix goes to 2, then 3, and base3
        // is returned. The number 1 is never appended, so the first numbered name ends in 2. The
        // loop continues for as long as each candidate exists.
        while (resourceExists(newPath, ctx)) {
            newPath = basePath + ++suffix;
        }
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "getNewDefaultPath", newPath);
    	}
        return newPath;
    }

    /**
     * Wraps each element in order via createObject. An empty enumeration gives an empty list, and
     * a non-Resource element stops the loop with a ClassCastException.
     */
    public List createObjects(Enumeration en, PznContext ctx)
    throws PersonalizationAuthoringException {
        List list = new ArrayList();
        while (en.hasMoreElements()) {
            list.add(createObject((Resource)en.nextElement(), ctx));
        }
        return list;
    }

    public boolean resourceExists(String path, PznContext ctx) {
    	return PznUtility.getRepositoryManager(ctx).resourceExists(path, ctx.getRequestContext());
    }

    /**
     * At this level it is identical to resourceExists and does not consult lock state; subclasses
     * can override it.
     */
    public boolean resourceExistsOrLocked(String path, PznContext ctx) {
    	return resourceExists(path, ctx);
    }

    /**
     * Path-based check; the repository tests the Authority's numeric code, not its name.
     */
    public boolean hasAuthority(String resourcePath, Authority authority, PznContext ctx){
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "hasAuthority", new Object[]{resourcePath, authority, ctx});
    	}
    	boolean hasAuth = PznUtility.getRepositoryManager(ctx).hasAuthority(resourcePath, authority.getResourceAuthority(), ctx.getRequestContext());
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "hasAuthority", new Boolean(hasAuth));
    	}
    	return hasAuth;
    }

    /**
     * A null artifact yields false without asking the repository; otherwise the artifact's
     * Resource is passed instead of a path.
     */
    public boolean hasAuthority(IArtifact artifact, Authority authority, PznContext ctx){
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "hasAuthority", new Object[]{artifact, authority, ctx});
    	}
    	boolean hasAuth = false;
    	if (artifact != null){
    		hasAuth = PznUtility.getRepositoryManager(ctx).hasAuthority(artifact.getResource(), authority.getResourceAuthority(), ctx.getRequestContext());
    	}
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "hasAuthority", new Boolean(hasAuth));
    	}
    	return hasAuth;
    }

    /**
     * Reports only write locks, matching the lock type that lock takes.
     */
    public boolean isLocked(String resourcePath, PznContext ctx) {
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "isLocked", new Object[]{resourcePath, ctx});
    	}
    	boolean locked = PznUtility.getRepositoryManager(ctx).isLocked(resourcePath, IRepositoryManager.LOCK_WRITE, ctx.getRequestContext());
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "isLocked", new Boolean(locked));
    	}
    	return locked;
    }

    /**
     * Takes a write lock tied to the HTTP session. A LockException becomes ERR_UNKNOWN with the
     * path and the current lock owner as parameters.
     */
    public void lock(String resourcePath, HttpSession session, PznContext ctx) throws PersonalizationAuthoringException{
    	if (log.isEntryExitEnabled()){
    		log.entering(AbstractArtifactManager.class.getName(), "lock", new Object[]{resourcePath, session, ctx});
    	}
        try {
        	PznUtility.getRepositoryManager(ctx).lock(resourcePath, IRepositoryManager.LOCK_WRITE, session, ctx.getRequestContext());
        } catch (LockException le){
        	throw new PersonalizationAuthoringException (
        			"ERR_UNKNOWN",
        			new String[] {resourcePath,le.getOwner()},
        			le, ctx.getLocale());
        }
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "lock");
    	}
}

    		/**
    		 * Releases the lock held for the session, with the same error mapping as lock.
    		 */
    		public void unlock(String resourcePath, HttpSession session, PznContext ctx) throws PersonalizationAuthoringException{
        	if (log.isEntryExitEnabled()){
        		log.entering(AbstractArtifactManager.class.getName(), "unlock", new Object[]{resourcePath, ctx});
        	}
        try {
        	PznUtility.getRepositoryManager(ctx).unlock(resourcePath, session, ctx.getRequestContext());
        } catch (LockException le){
        	throw new PersonalizationAuthoringException (
        			"ERR_UNKNOWN",
        			new String[] {resourcePath,le.getOwner()},
        			le, ctx.getLocale());
        }
    	if (log.isEntryExitEnabled()){
    		log.exiting(AbstractArtifactManager.class.getName(), "unlock");
    	}
}
}
