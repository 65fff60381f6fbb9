package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.util.Enumeration;

/**
 * Base implementation of the IArtifact interface, backed by a Resource
 * whose id is kept in sync with the artifact's name and parent path.
 */
public abstract class AbstractArtifact implements IArtifact
{
    private static final String COPYRIGHT =
      "Licensed Materials - Property of Example Corp." +
        " (C) Copyright Example Corp. - All Rights reserved.";

	/**
	 * A logger
	 */
	private static final Logger log = LogFactory.getLog(AbstractArtifact.class);
	
	/**
	 * Name of CM property that holds the UUID key property, required for targeting
	 */
	private static final String UUID_CM_PROP_NAME = "jcr:uuid";

    /**
     * The context of this artifact
     */
    private PznContext _context;
    
    /**
     * The resource representing this artifact
     */
    private Resource _resource;
    
    /**
     * true if this artifact represents a new resource
     */
    private boolean _fNew;
    
    /**
     * Name of resource
     */
    private String _resourceName;

    /**
     * Parent of this resource
     */
    private String _resourceParentPath;
    
    /**
     * AbstractArtifact constructor for a new resource. The resource is
     * created for the given path and the artifact is marked as new.
     * @param strPathInput path of the new resource
     * @param context current context
     */
    public AbstractArtifact(String strPathInput, PznContext context)
    {
        // The resource must be assigned before the name and parent setters run, because each
        // setter rewrites the resource id.
        _fNew = true;
        // Create resource indicating this is a new resource
        _resource = new CmResource(strPathInput); 
        _context = context;
        
        // The name is set before the parent path. Each call recomputes the id, so the id is final
        // only after both calls.
        setResourceName(PznUtility.trimPath(strPathInput));
        setResourceParentPath(PznUtility.getParentPath(strPathInput));
    }
    
    /**
     * AbstractArtifact (Resource) constructor.
     * @param res input resource
     * @param context current context
     */
    public AbstractArtifact(Resource res, PznContext context)
    {
		if (AbstractArtifact.log.isEntryExitEnabled())
			AbstractArtifact.log.entering(AbstractArtifact.class.getName(), "AbstractArtifact", new Object[]{res, context});
    	
        _fNew  = false;
        // A null resource is rejected here, before any setter uses it. The resource must also be a
        // CmResource, since the setters and getPersistedResourcePath cast to it.
        if (res != null) 
            _resource = res;
        else
            throw new NullPointerException("AbstractArtifact does not accept null Resource");
        _context = context;            
        
        // Get the resource path for the resource
        String strResourceId = _resource.getId();

		// set the parent path and resource name so that resourcePath
		// can be computed correctly
        setResourceName(PznUtility.trimPath(strResourceId));
        setResourceParentPath(PznUtility.getParentPath(strResourceId));
        
		if (AbstractArtifact.log.isEntryExitEnabled())
			AbstractArtifact.log.exiting(AbstractArtifact.class.getName(), "AbstractArtifact", this);
    }
   
    /**
     * Accessor method to get pzncontext for bean
     * @return current context
     */
    public PznContext getPznContext()
    {
        return _context;
    }
    
    /**
     * Accessor method for the resource
     * @return Resource 
     */
    public Resource getResource()
    {
        return _resource;
    }
    
    /**
     * Accessor method for the resource path. The path that is returned
     * could reflect a resource that hasn't been persisted yet, and reflects 
     * changes in the name and/or parent path. The value returned by the
     * getPersistedResourcePath method reflects the resource path as it was
     * when it was last persisted.
     * @return String resource path
     */
    public String getResourcePath()
    {
    	// Built from the current name and parent, so it reflects renames and moves that are not
    	// yet persisted.
    	String resourcePath = PznUtility.combinePaths(getResourceParentPath(), getResourceName());
        return resourcePath;
    }

    /**
     * Get the parent path of this resource
     * @return parent path for this artifact
     */
    public String getResourceParentPath()
    {
    	// A null parent is reported as an empty string, so combinePaths and callers never get
    	// null.
    	return (_resourceParentPath == null) ? "" : _resourceParentPath;
    }
    
    /**
     * Get the persisted resource path (which could be different than the
     * resource path as returned by getResourcePath())
     * @return String resource path
     */
   public String getPersistedResourcePath()
   {
	   String persistedPath = ((CmResource) getResource()).getOriginalId();
	   return persistedPath;
   }

   /**
    * Get the resource name 
    * @return resource name
    */
   public String getResourceName()
   {
	   return (_resourceName == null) ? "/" : _resourceName;
   }

   /**
    * Sets the resource name
    * @param name the resource name
    */
   public void setResourceName(String name)
   {
	   // A null name is stored as an empty string, and then the resource id is recomputed from the
	   // new path.
	   _resourceName = (name != null) ? name : "";
	   // Update the resource
	   ((CmResource) getResource()).setId(getResourcePath());
   }

   /**
    * Sets the resource parent path
    * @param parentPath the resource parent path
    */
   public void setResourceParentPath(String parentPath)
   {
	   // Null is stored as given, and getResourceParentPath turns it into an empty string when the
	   // id is recomputed.
	   _resourceParentPath = parentPath;
	   // Update the resource
	   ((CmResource) getResource()).setId(getResourcePath());
   }

   /** 
    * indicates whether the resource is a new resource
    * @return true indicates its a new resource
    */
   public boolean isNew()
   {
	   return _fNew;
   } 
 
   /** 
    * indicates whether the resource is a new resource
    * @param isNew true indicates its a new resource
    */
   public void setNew(boolean isNew)
   {
	   _fNew = isNew;
   } 
   
   /**
	* Standard compareTo() method.  Compares this object with the specified object for order.
	* @param compared Object to be compared.
	* @return A negative integer, zero, or a positive integer as this object is less than, equal to,
	*			or greater than the specified object.
	*/
   public int compareTo(Object compared)
   {
	   // Is 'compared' valid object type?
	   if (compared instanceof IArtifact)
	   {
		   AbstractArtifact cmpBean = (AbstractArtifact)compared;
		   // Orders by resource path string. The argument must be an AbstractArtifact, because any
		   // other IArtifact fails the cast. A non-IArtifact always gives -1.
		   return getResourcePath().compareTo(cmpBean.getResourcePath());
	   }
	   else return(-1);
   }  
   
	/**
	 * Obtain key for returning localized text representation of error code
	 * @param errorCode 
	 * @return localization key for the error code specified
	 */
	public abstract String getErrorTextKey(int errorCode); 

	// START: IArtifact implementation
	
	/**
	 * Hook for subclasses to prepare the resource before synchronization; does nothing by default
	 * @throws PersonalizationAuthoringException
	 */
	public void prepareForSync() throws PersonalizationAuthoringException
	{
	}

    /**
     * property name which refers to node UUID to be used for targeting
     */
	public String getUuid()
	{
		// The value under jcr:uuid must be a String or null, or this cast fails.
		String uuidKey = (String)getResource().get(UUID_CM_PROP_NAME);
		return uuidKey;
	}
    
    /**
     * Property name which refers to the resource path which is also the logical path
     */
	public String getId()
	{
		String resPath = getResourcePath();
		return resPath;
	}

    /**
     * This method tells whether this managed resource is equivalent to the managed resource
     * passed in, in which the definition of "equivalent" is dependent on the subclass behavior
     * @param artifact this abstract artifact is being compared in terms of equivalence to
     * @return true if the managed resources are equivalent
     */
	public boolean isEquivalentTo(IArtifact artifact)
	{
		boolean equivalent = false;
		if (artifact != null)
		{
			String thisId = artifact.getId();
			// Equivalence here means equal ids, which are the resource paths. A null artifact or a
			// null id gives false.
			if (thisId != null && thisId.equals(this.getId()))
			{
				equivalent = true;
			}
		}
		return equivalent;
	}

    /**
     * Get the value associated with a key. Calls Resource.get
     * @param key  - the property key
    */
    public Object get(String key)
    {
 	   return _resource.get(key);
    }
	
    /**
     * Sets the value associated with a key. Calls Resource.put
     * @param key  - the property key
	 *  @param value - the property value
    */
    public void put(String key, Object value)
    {
	   _resource.put(key, value);
    }

    /**
     * Remove the value associated with a key. Calls Resource.remove
     * @param key  - the property key
    */
    public void remove(String key)
    {
	   _resource.remove(key);
    }
    
    /**
     * Get keys associated with resource. Calls Resource.keys
	 * @return Enumeration  the get list of property keys 
    */
    public Enumeration keys()
    {
        return _resource.keys();
    }

	/**
	 * Resource Node Type. Will be used to validate nodes retrieved from Tree
	 * @return resourceNodetype
	 */
	abstract public String getResourceNodeType();

	// END: IArtifact implementation

	public String toString()
	{
		// Prints the raw fields, so a null name or parent shows as "null", unlike the values the
		// getters return.
		StringBuffer b = new StringBuffer();
		b.append("[AbstractArtifact@");
		b.append(hashCode());
		b.append(" name=");
		b.append(_resourceName);
		b.append(" parent=");
		b.append(_resourceParentPath);
		b.append(" new=");
		b.append(_fNew);
		b.append(" context=");
		b.append(_context);
		b.append(" resource=");
		b.append(_resource);
		b.append("]");
		return b.toString();
	}

}
