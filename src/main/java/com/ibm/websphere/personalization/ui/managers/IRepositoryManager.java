/*
 * Extends the authoring manager with the repository operations the UI managers call. These include
 * finding resources by uuid, by project or by query string, checking permissions and taking locks
 * tied to an HTTP session. Callers such as ContentSpotManager get an implementation by resource
 * type and then enumerate its resources.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.resources.IAuthoringManager3;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.LockException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.query.base.QueryException;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

public interface IRepositoryManager extends IAuthoringManager3 {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved." +
            " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Implementations may reject uuid lookups with UnsupportedOperationException.
     */
    Resource findByUuid(String uuid, RequestContext requestContext) throws UnsupportedOperationException;


    public Enumeration findAllResources(RequestContext requestContext);

    /**
     * Limits the enumeration to resources under the given project path.
     */
    public Enumeration findAllResources(String projectPath, RequestContext requestContext);

    Enumeration findResourcesByQueryString(String queryString, RequestContext requestContext) throws QueryException;

    /**
     * These codes are the authorityCode values passed to hasAuthority.
     */
    public static final int ADD_CHILD_PERMISSION = 1;
    public static final int EDIT_PERMISSION = 2;
    public static final int DELETE_PERMISSION = 3;
    /**
     * Lock type value passed to isLocked and lock.
     */
    public static final int LOCK_WRITE = 0;

    public boolean hasAuthority(Resource res, int authorityCode, RequestContext requestContext);

    public boolean hasAuthority(String path, int authorityCode, RequestContext requestContext);

    public boolean isLocked(String path, int lockType, RequestContext requestContext);

    /**
     * Locks are tied to an HttpSession, and unlock takes the session too.
     */
    public void lock(String path, int lockType, HttpSession session, RequestContext requestContext) throws LockException;

    public void unlock(String path, HttpSession session, RequestContext requestContext) throws LockException;

    PznContext getPznContext();

    boolean resourceExists( String i_resourcePath,RequestContext requestContext);

}
