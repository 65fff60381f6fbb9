/*
 * Keeps dynamic property descriptors as child nodes of one holder node in a JCR workspace, found
 * either from a given path or from the config node. Lookup by name scans the holder's children and
 * matches the ibmpersonalization:propertyName value. Adding a name that already exists updates
 * that descriptor through sync; a new name gets a child at a random unused id through add. Add and
 * delete wrap their repository work in a Transaction from PznUtility. findAllResources caches its
 * list in a request attribute. The static helpers build a manager for each call and turn resource
 * exceptions into PersonalizationAuthoringException message keys.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.AddResourceException;
import com.ibm.websphere.personalization.resources.DeleteResourceException;
import com.ibm.websphere.personalization.resources.DuplicateResourceException;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.ResourceUpdateException;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.resources.model.DynamicProperty;
import com.ibm.websphere.personalization.ui.utils.PznUtility;
import com.ibm.websphere.personalization.ui.utils.Transaction;
import com.ibm.websphere.personalization.util.PathUtil;
import com.ibm.websphere.personalization.vocabulary.model.IProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Workspace;

/**
 * Functions necessary to fulfill manipulation of the dynamic properties attribute list.
 */

public class PznDynamicPropertiesManager extends PznAuthoringRepositoryManager {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   	private static final Logger log = LogFactory.getLog( PznDynamicPropertiesManager.class );

	//
	// Base path names for the kinds of dynamic properties:
	//
	// Categories 	= catcount: number of categories associated with a particular item.
	// Actions		= actcount: number of times that an action has been executed against an item.
	// Session 	= ssnattr: session scope attribute.
	// Request		= reqattr: request scope attribute.
	// Parameter	= reqparam: request parameter.
	// Portlet      = portletattr: portlet attribute.
	//
                          
	public static final String DYNPROP_BASE_PATH_CATEGORY_COUNT 	= "catcount";
	
	public static final String DYNPROP_BASE_PATH_ACTION_COUNT 	 	= "actcount";
	
	public static final String DYNPROP_BASE_PATH_SESSION_ATTR 		= "ssnattr";
	
	public static final String DYNPROP_BASE_PATH_REQUEST_ATTR 		= "reqattr";

	public static final String DYNPROP_BASE_PATH_REQUEST_PARAM 		= "reqparam";

	public static final String DYNPROP_BASE_PATH_PORTLET_ATTRIBUTE	= "portletattr";

	public static final String DYNPROP_BASE_NAME 					= "DYNPROP";

	/**
	 * Path of the holder node relative to the root. Null selects the config node in
	 * getPropertyHolderNode, and getRootPath then returns null too.
	 */
	private String _propertyHolderPath = null;
	
	/**
	 * Constructor for the PznDynamicPropertiesManager object
     *
     * @param pznContext The context object that is used to represent the current authoring
     * 	tool session.
	 * @param propertyHolderPath Path of the node holding the properties, or null for the config node.
	 */
	public PznDynamicPropertiesManager( PznContext pznContext, String propertyHolderPath )
	{
		// findAllResources filters the holder's children by this same node type name.
		super( pznContext, "ibmpersonalization:dynamicAttribute" );

		// The guard keeps the argument array from being built when entry/exit tracing is off.
		if (log.isEntryExitEnabled())
			log.entering(PznDynamicPropertiesManager.class.getName(), "PznDynamicPropertiesManager",
					new Object[]{pznContext, propertyHolderPath});

		_propertyHolderPath = propertyHolderPath;
		
		if (log.isEntryExitEnabled())
			log.exiting(PznDynamicPropertiesManager.class.getName(), "PznDynamicPropertiesManager");
	}

	/**
	 * The stored path is joined onto "/" and looked up as an absolute path, so callers pass it
	 * without the leading root. A null path falls back to the config node.
	 */
	protected Node getPropertyHolderNode(Workspace workspace) throws RepositoryException, PersonalizationAuthoringException
	{
		Node node = null;
		if( _propertyHolderPath != null ) 
		{
			String path = PathUtil.combinePaths( "/", _propertyHolderPath );
			node = workspace.getNodeByAbsPath( path );
		} else 
			node = getConfigNode(workspace);  // props are maintained in the main config node.

		return node;
	}
            
	/**
	 * Get the dynamic property for a given property name.
	 *
	 * @param propertyName
	 * @param context 
	 * 
	 * @return A resource representing a DynamicProperty
	 */
	public Resource findByPropertyName( String propertyName, RequestContext context )
	{
		
		if (log.isEntryExitEnabled())
			log.entering(PznDynamicPropertiesManager.class.getName(), "findByPropertyName",
					new Object[]{propertyName, context});		
		
		// Stays null when the name is null, when no child matches, or when a repository error is
		// logged below. Callers read null as "not found": deleteProperty throws, and addProperty
		// creates a new descriptor.
		CmResource resource = null;
		
		if( propertyName != null )
		{
			try
			{
				Workspace workspace = getWorkspace( context, false );

				Node storageNode = getPropertyHolderNode( workspace );
				
				//
				// get a particular property just by looking at the PropertyName property
				//
				NodeIterator iterator = storageNode.getNodes();
				while( iterator.hasNext() )
				{
					Node node = iterator.nextNode();
					
					// Children without ibmpersonalization:propertyName are not descriptors and are
					// skipped, so the scan goes on to the later children.
					if( !node.hasProperty( "ibmpersonalization:propertyName" ) )
						continue;
					String nodeName = node.getProperty( "ibmpersonalization:propertyName" ).getString();
					if( propertyName.equals( nodeName ) )
					{
						// The resource gets a cloned request context rather than the caller's own.
						resource = createResource( node, cloneRequestContext( context ) );
						break;
					}
					
				}
			}
			catch( PersonalizationAuthoringException e )
			{
				// Both failures are logged and swallowed, so callers cannot tell them apart from a
				// missing property.
				log.error(PznDynamicPropertiesManager.class.getName(), "findByPropertyName","can't get the config node",e);
			}
			catch( RepositoryException e )
			{
				log.error(PznDynamicPropertiesManager.class.getName(), "findByPropertyName","can't find the property",e);
			}
			
		}
		if (log.isEntryExitEnabled())
			log.exiting(PznDynamicPropertiesManager.class.getName(), "findByPropertyName",resource);

		return resource;
	}

	/**
	 * Add the property
	 * 
	 * @param newProperty Property descriptor of the property to be added.
	 * @param context Request Context for invocation
	 * @throws AddResourceException
	 * @throws DuplicateResourceException
	 */
	public void addProperty( DynamicProperty newProperty, RequestContext context )
   		throws AddResourceException, DuplicateResourceException, PersonalizationAuthoringException
	{
		if (log.isEntryExitEnabled())
			log.entering(PznDynamicPropertiesManager.class.getName(), "addProperty",
					new Object[]{newProperty, context});		

		// commit is called in finally on success and failure alike, after any setRollbackOnly from
		// the catch blocks below.
		Transaction transaction = PznUtility.getTransactionWrapper( getPznContext() );
		CmResource resource = (CmResource)newProperty.getResource();

		try
		{
			transaction.begin();

			// If the resource already has a node, the holder is resolved in that node's workspace;
			// otherwise the workspace comes from the request context.
			Node node = resource.getNode();
			Workspace workspace;

			if( node != null )
				workspace = node.getWorkspace(); 
			else            
				workspace = getWorkspace( context, false );

			Node propertyHolder = getPropertyHolderNode( workspace );
			// This AddResourceException is not caught by the RepositoryException or
			// RuntimeException handlers, so it reaches the caller directly. The finally block
			// still runs.
			if( propertyHolder == null )
			{
				throw new AddResourceException("Cannot find the root for this property");
			}

			//
			// Don't be inserting a duplicate property name descriptor.
			//
			Resource existingProperty = findByPropertyName( newProperty.getPropertyName(), context );
			if( existingProperty != null )
			{
				// Adopting the existing id makes sync overwrite that node rather than create a
				// second one. For example, adding "age" twice leaves one descriptor, which now
				// holds the second call's display name and type.
				resource.setId( existingProperty.getId() );			
				
				try 
				{
					//
					// Reuse the existing descriptor and update it.
					//
					sync( resource, context );
				} 
				catch( ResourceUpdateException ex ) 
				{
					log.throwing(PznDynamicPropertiesManager.class.getName(), "addProperty", ex);
      				// A failed update reaches the caller as DuplicateResourceException, a checked
      				// type the handlers below do not catch.
      				throw new DuplicateResourceException( "The resource already exists" );
				}
			} 
			else 
			{
				// pick a random id that is not yet used under the holder node
				String id;
				// The loop body is empty: it keeps drawing ids until one does not name an existing
				// child of the holder.
				for( id = PznUtility.getRandomId(); propertyHolder.hasNode( id ); id = PznUtility.getRandomId() );
                     
				// The resource id is a full path, the holder's path joined with the random id, so
				// the new node lands directly under the holder.
				resource.setId( PznUtility.combinePaths( propertyHolder.getPath(), id ) );
				
				add( resource, context );
			}
		}
		catch( RepositoryException e )
		{
         	// Only the message is carried into AddResourceException; the repository exception
         	// itself is logged at debug level and not chained.
         	transaction.setRollbackOnly();
                     
			log.debug( "addProperty", "repository exception", e );
			throw new AddResourceException( e.getMessage() );
		}
		catch( RuntimeException e )
		{
         	transaction.setRollbackOnly();
                     
			log.debug( "addProperty", "unexpected exception", e );
			throw new AddResourceException( e.getMessage() );
		} finally {
			transaction.commit();
		}

		if (log.isEntryExitEnabled())
			log.exiting(PznDynamicPropertiesManager.class.getName(), "addProperty");
	}

	/**
	 * Delete the property
	 *
	 * @param propertyName Property name.
	 * @param context Request Context for invocation
	 * @throws DeleteResourceException
	 */
	public void deleteProperty( String propertyName, RequestContext context ) throws DeleteResourceException {

		if (log.isEntryExitEnabled())
			log.entering(PznDynamicPropertiesManager.class.getName(), "deleteProperty",
					new Object[]{propertyName, context});		

		// The lookup runs before the transaction begins, so an unknown name throws without
		// starting one.
		Resource resource = findByPropertyName(propertyName, context);
		
		if( resource == null )
		{
			throw new DeleteResourceException( "no property by that name exists" );			
		}
		
		Transaction transaction = PznUtility.getTransactionWrapper( getPznContext() );
		try
		{
			transaction.begin();
			
			delete( resource, context );
		} 
		catch( DeleteResourceException e )
		{
    		// The transaction is marked rollback-only and the exception is rethrown unchanged;
    		// other runtime failures are wrapped instead.
    		transaction.setRollbackOnly();
			
			throw e;
		} 
		catch( RuntimeException e )
    	{
    		transaction.setRollbackOnly();
			
    		log.debug( "deleteProperty", "unexpected exception", e );
			throw new DeleteResourceException( e.getMessage() );
    	} finally {
    		transaction.commit();
    	}
		if (log.isEntryExitEnabled())
			log.exiting(PznDynamicPropertiesManager.class.getName(), "deleteProperty");

	}

	/**
	 * Get the root path where the category / action attributes are stored
	 * @see com.ibm.websphere.personalization.ui.managers.PznAuthoringRepositoryManager#getRootPath()
	 */
	@Override
	public String getRootPath()
	{
		// Returns the raw constructor path, including null in the config-node case.
		return _propertyHolderPath;
	}
	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.ui.managers.PznAuthoringRepositoryManager#findAllResources(java.lang.String, com.ibm.websphere.personalization.RequestContext)
	 */
	@Override
	public Enumeration findAllResources( String resourceType, RequestContext context ) 
	{
		if (log.isEntryExitEnabled())
			log.entering(PznDynamicPropertiesManager.class.getName(), "findAllResources",
					new Object[]{resourceType, context});		
		
	        // The cache key is per request and per type. Type "X" uses attribute
	        // "pzn.attributeCache.X". resourceType affects only this key; every type scans the
	        // same holder node.
	        ArrayList allResourcesCached = (ArrayList)context.getRequestAttribute( "pzn.attributeCache." + resourceType );
	        Enumeration enumeration = null;
		
	        if (allResourcesCached == null)
       	        {
      	            try
       	            {
         	    	Workspace workspace = getWorkspace( context, false );
            		Node storageNode = getPropertyHolderNode( workspace );
            		// A single cloned context is shared by all resources built in this scan,
            		// whereas findByPropertyName clones one for each resource it returns.
            		RequestContext clonedContext = cloneRequestContext( context );
            		ArrayList ret = new ArrayList();
            		NodeIterator iterator = storageNode.getNodes();
            		while( iterator.hasNext() )
            		{
               			Node node = iterator.nextNode();
               			// Membership here depends on node type. findByPropertyName instead looks
               			// for the propertyName property, so the two can disagree on which children
               			// count.
               			if( node.isNodeType( "ibmpersonalization:dynamicAttribute" )) 
               			{
                  			Resource resource = createResource( node, clonedContext );
                  			ret.add( resource );
               			}
            		}
            		// The list is cached only after a complete scan. If an exception is logged,
            		// nothing is cached and the method returns null.
            		context.setRequestAttribute( "pzn.attributeCache." + resourceType, ret );
            		enumeration = Collections.enumeration( ret );
			} 
			catch( PersonalizationAuthoringException e )
			{
				log.error(PznDynamicPropertiesManager.class.getName(), "findAllResources","can't get the configure node",e);
			}
         		catch( RepositoryException e )
         		{
				log.error(PznDynamicPropertiesManager.class.getName(), "findAllResources","can't find the property",e);
         		}
        	}
        	else 
        	{
           	    // Later calls in the same request reuse this list as stored, without reading the
           	    // repository again.
           	    enumeration = Collections.enumeration( allResourcesCached );
		    if (log.isDebugEnabled()) {
                        log.debug("findAllResources", "loaded " + allResourcesCached.size() + " elements from cache");
		    }
		}
        	if (log.isEntryExitEnabled())
        		log.exiting(PznDynamicPropertiesManager.class.getName(), "findAllResources",enumeration);

        	return enumeration;
    	}

	/**
	 * A null path targets the config node. Any DeleteResourceException, including an unknown name,
	 * becomes ERR_DELETE_DYNPROP with the property name as its argument.
	 */
	public static void removeDynamicPropertyDescriptor( String pathToNodeHoldingProperties, String propertyNameToRemove, PznContext context ) throws PersonalizationAuthoringException
	{
		if (log.isEntryExitEnabled())
			log.entering(PznDynamicPropertiesManager.class.getName(), "removeDynamicPropertyDescriptor",
					new Object[]{pathToNodeHoldingProperties, propertyNameToRemove, context});		

		PznDynamicPropertiesManager manager = new PznDynamicPropertiesManager( context, pathToNodeHoldingProperties );
		
		try
		{
			// The request context comes from the same PznContext that built the manager, so lookup
			// and delete share one request.
			manager.deleteProperty( propertyNameToRemove, context.getRequestContext() );
		} 
		catch( DeleteResourceException e )
		{
			throw new PersonalizationAuthoringException( "ERR_DELETE_DYNPROP", new String[]{ propertyNameToRemove }, context.getLocale() );
		}
		if (log.isEntryExitEnabled())
			log.exiting(PznDynamicPropertiesManager.class.getName(), "removeDynamicPropertyDescriptor", null);

	}

	/**
	 * Copies the name, the locale's display name and the type name from the IProperty into a new
	 * DynamicProperty, then calls addProperty. An existing name is updated rather than rejected;
	 * DuplicateResourceException arises only when that update fails.
	 */
	public static void addDynamicPropertyDescriptor( String parentNodeForProperties, IProperty newProperty, PznContext context ) throws PersonalizationAuthoringException
	{

		if (log.isEntryExitEnabled())
			log.entering(PznDynamicPropertiesManager.class.getName(), "addDynamicPropertyDescriptor",
					new Object[]{parentNodeForProperties, newProperty, context});		
		
		PznDynamicPropertiesManager manager = new PznDynamicPropertiesManager( context, parentNodeForProperties );
		DynamicProperty newDynamicProperty = new DynamicProperty( context );
		newDynamicProperty.setPropertyName( newProperty.getName() );
		newDynamicProperty.setPropertyDisplayName( newProperty.getDisplayName( context.getLocale() ) );
		newDynamicProperty.setPropertyType( newProperty.getType().getTypeName() );
		
		try
		{
			manager.addProperty( newDynamicProperty, context.getRequestContext() );
		} 
		catch( AddResourceException e )
		{
			// The stack trace goes to standard error before the exception is replaced, because the
			// new exception does not carry the original as its cause.
			e.printStackTrace( System.err );
			
			throw new PersonalizationAuthoringException( "ERR_ADD_DYNPROP", new String[]{ newProperty.getDisplayName( context.getLocale() ) }, context.getLocale() );
		}
		catch( DuplicateResourceException e )
		{
			e.printStackTrace( System.err );
			
			// Both failure kinds map to the same ERR_ADD_DYNPROP key with the display name, so
			// callers cannot tell an add failure from a failed update.
			throw new PersonalizationAuthoringException( "ERR_ADD_DYNPROP", new String[]{ newProperty.getDisplayName( context.getLocale() ) }, context.getLocale() );
		}

		if (log.isEntryExitEnabled())
			log.exiting(PznDynamicPropertiesManager.class.getName(), "addDynamicPropertyDescriptor", null);
	}
}
