package com.ibm.websphere.personalization.ui.preview;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.PreviewObjectCreator;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact;
import com.ibm.websphere.personalization.ui.managers.ManagerProvider;
import com.ibm.websphere.personalization.ui.managers.ResourceClassInfoManager;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;
import com.ibm.websphere.personalization.util.WASUtils;
import com.ibm.websphere.personalization.xml.ResourceXmlUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Properties;

public class PreviewProfile extends AbstractPznManagedArtifact {
    private static final String copyright = "Licensed Materials - Property of IBM, " +
    		"5724-E76 and 5724-E77, "+
            "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
            "US Government Users Restricted Rights - Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Logger log = LogFactory.getLog(PreviewProfile.class);
	public static final String NODE_TYPE = "ibmpersonalization:previewProfile";
    public static final String PROFILE_CM_PROP_NAME = "ibmpersonalization:profileCollectionType";
    public static final String PROFILE_ID_CM_PROP_NAME = "ibmpersonalization:profileId";
    public static final String PROFILE_CONTENTS_CM_PROP_NAME = "ibmpersonalization:profileContents";
    public static final String PROFILE_TYPE_PROP_NAME = "ibmpersonalization:dataTypeOfProfile";
    public static final String PROFILE_TYPE_RESOURCE_COLLECTION = "resourceCollection";
    public static final String PROFILE_TYPE_APP_OBJECT = "appobject";
    private boolean _fProfileLoaded = false;
	private String _previewContents = null;
	private Object _previewObject = null;

	public PreviewProfile(String resourcePath, PznContext context) {
		super(resourcePath, context);
	}

    public PreviewProfile(Resource resource, PznContext context) {
        super(resource, context);
    }
    
	public String getResourceNodeType() {
		return NODE_TYPE;
	}

	/**
	 * Get the uuid of the associated profile collection
	 * @return the UUID
	 */
	public String getProfileUuid() {
		// This property is the uuid of the profile collection, not a display name. It is also the
		// cache key in getProfileObject.
		return (String)getResource().get(PROFILE_CM_PROP_NAME);
	}

	/**
	 * Set the uuid of the associated profile collection
	 * @param uuid the UUID
	 */
	public void setProfileUuid(String uuid) {
		getResource().put(PROFILE_CM_PROP_NAME, uuid);
	}
	
	/**
	 * Get the id of the associated profile
	 * @return the profileId 
	 */
	public String getProfileId() {
		return (String)getResource().get(PROFILE_ID_CM_PROP_NAME);
	}

	/**
	 * Set the id of the associated profile; a null id removes it
	 * @param beanId the profile id
	 */
	public void setProfileId(String beanId) {
		// A null id removes the property instead of storing null.
		if(beanId == null) {
			getResource().remove(PROFILE_ID_CM_PROP_NAME);			
		} else 
			getResource().put(PROFILE_ID_CM_PROP_NAME, beanId);			
	}
		
	/**
	 * Get the generated preview profile object
	 * @return the preview object
	 */
	public Object getPreviewObject() {
		return _previewObject;
	}	
	/**
	 * Set the generated preview profile object
	 * @param obj the preview object
	 */
	public void setPreviewObject(Object obj) {
		_previewObject = obj;
	}	

	public InputStream getContentStream() {
		return (InputStream)getResource().get(PROFILE_CONTENTS_CM_PROP_NAME);
	}

	/**
	 * Replacing the stream drops the memory copy, so the next getContents reads the new stream
	 * instead of returning stale text.
	 */
	public void setContentStream(InputStream in) {
		getResource().put(PROFILE_CONTENTS_CM_PROP_NAME, in);
		//flush the memory copy
		_fProfileLoaded = false;
		_previewContents = null;
	}
	
	/**
	 * Get the profile contents
	 * @return the profile content
	 */
	public String getContents() {
		if (log.isEntryExitEnabled()) {
			log.entering(PreviewProfile.class.getName(), "getContents", Boolean.valueOf(_fProfileLoaded));
		}

		// Contents are read from the resource at most once until setContentStream clears the flag
		// (a failed read aside), so later calls return the memory copy even if the resource
		// property changes in between.
		if (!_fProfileLoaded) {
			if (log.isDebugEnabled()) {
				log.debug("getContents", "loading contents of profile into memory");
			}

			// The property may hold a stream from setContentStream or from the repository, or a
			// plain value; each is turned into a String here.
			Object value = getResource().get(PROFILE_CONTENTS_CM_PROP_NAME);
			boolean loaded = true;
			if (value instanceof InputStream) {
				try {
					if (log.isDebugEnabled()) {
						log.debug("getContents", "got input stream");
					}
					int byteCount = 0;
					InputStream in = (InputStream) value;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte buffer[] = new byte[8192];
					// The stream is drained in 8192-byte chunks and decoded as UTF-8, which
					// matches the encoding setInternalContentsToBinary writes. Once read, the
					// stream is used up, which is why the text is kept in memory.
					while ((byteCount = in.read(buffer)) > 0) {
						out.write(buffer, 0, byteCount);
					}
					_previewContents = out.toString("UTF-8");
  				} catch (IOException ioe) {
					log.error(PreviewProfile.class.getName(), "getContents", "can't read body", ioe);
					// A read failure gives empty contents but leaves the profile unloaded, so
					// prepareForSync keeps the stored contents and the next call reads them again.
					_previewContents = "";
					loaded = false;
			} } else if (value != null) {
				if (log.isDebugEnabled()) {
					log.debug("getContents", "loading from non-binary");
				}
				_previewContents = value.toString();
			}
		
			// If the property was null the contents stay null but are still marked loaded, so
			// prepareForSync will write null back to the resource.
			_fProfileLoaded = loaded;
		}
                       
		if (log.isEntryExitEnabled()) {
			log.exiting(PreviewProfile.class.getName(), "getContents", _previewContents);
		}
		
		return _previewContents;
	}
	/**
	 * Sets the in-memory version of the profile contents
	 * @param contents the profile contents
	 */ 
	public void setContents(String contents) {
		if (log.isEntryExitEnabled()) {
			log.entering(PreviewProfile.class.getName(), "setContents", new Object[] { contents });
		}
		
		// Marking the contents loaded means getContents will not read the stream, and
		// prepareForSync will store this value in the resource.
		_previewContents = contents;
		_fProfileLoaded = true;
		
		if (log.isEntryExitEnabled()) {
			log.exiting(PreviewProfile.class.getName(), "setContents");
		}
	}

	/**
	 * Set the "internal" (property of the CM resource) contents of the profile to binary
	 * 
	 */  
	private void setInternalContentsToBinary() {
		// Only contents that were loaded or set in memory are written back. If they were never
		// touched, the resource keeps its original stream.
		if (_fProfileLoaded && _previewContents != null) {
			try {
				Resource resource = getResource();
				if(resource instanceof CmResource) {
					((CmResource)resource).putBinaryValue(PROFILE_CONTENTS_CM_PROP_NAME, new ByteArrayInputStream(_previewContents.getBytes("UTF-8")), "text/xml");
				} else {
					resource.put(PROFILE_CONTENTS_CM_PROP_NAME, new ByteArrayInputStream(_previewContents.getBytes("UTF-8")));
				}
			} catch (UnsupportedEncodingException e) {
				log.debug("getErrorTextKey", "unsupported encoding", e);
				throw new IllegalStateException(e.getMessage());
			}
		} else if (_fProfileLoaded) {
                    // Contents set to null in memory clear the resource property.
                    getResource().put(PROFILE_CONTENTS_CM_PROP_NAME, null);
		}
	}

	/**
	 * Gets the type of the profile associated with this ProfileCollection
	 * @return type the data type
	 */ 
	public String getType() {
		return (String)getResource().get(PROFILE_TYPE_PROP_NAME);
	}
	/**
	 * Sets the type of the profile associated with this ProfileCollection
	 * @param type the data type
	 */ 
	public void setType(String type) {
		getResource().put(PROFILE_TYPE_PROP_NAME, type);	
	}

	/**
	 * Maps error codes 1 to 3 to message keys. Any other code yields ERR_UNKNOWN.
	 */
	public String getErrorTextKey(int errorCode) {
		switch (errorCode) {
			case ERROR_COULD_NOT_SAVE:
				return "ERR_PROFILE_SAVE";
			case ERROR_EXISTING_RESOURCE:
				return "ERR_DUPLICATE_RESOURCE_NAME";
			case ERROR_COULD_NOT_ADD:
				return "ERR_PROFILE_ADD";

		}
		return "ERR_UNKNOWN";
	}

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[PreviewProfile");
        buf.append(" path=");
        buf.append(getId());
        buf.append(" type=");
        buf.append(getResourceNodeType());
        buf.append(" fLoaded=");
        buf.append(_fProfileLoaded);
        buf.append(" profileContents=");
        buf.append(_previewContents);
        // Reading these properties from the resource can throw. Catching it here keeps toString
        // usable in logging and error paths.
        try {
            buf.append(" profileCollectionName=");
            buf.append(getProfileUuid());
            buf.append( " profileId=");
            buf.append(getProfileId());
        } catch (RuntimeException ex) {
            buf.append( " <error>");
        }
        buf.append( " super=");
        buf.append(super.toString());
        buf.append(']');
        return buf.toString(); 
    }

    /**
     * The base class prepares first, then the memory copy of the contents is written back as a
     * stream so it can be persisted.
     */
    public void prepareForSync() throws PersonalizationAuthoringException {
        super.prepareForSync();
        setInternalContentsToBinary();
    }

    /**
     * Returns null when the type is neither constant, when no class info exists for the uuid, or
     * when the info lookup throws.
     */
    public static Object createProfileObject(PreviewProfile profile, PznContext ctx) {
        if (log.isEntryExitEnabled()) {
            log.entering(PreviewProfile.class.getName(), "createProfileObject", new Object[] { profile, ctx });
        }
        
        Object obj = null;
        try {
        	ResourceClassInfoManager man = ManagerProvider.getResourceInfoManager(ctx);
        	IResourceClassInfo resClassInfo = null;
        	String type = profile.getType();
        	if (PROFILE_TYPE_RESOURCE_COLLECTION.equals(type)) {
        		resClassInfo = man.getResourceCollectionInfoByUuid(profile.getProfileUuid(), ctx);
        	} else if (PROFILE_TYPE_APP_OBJECT.equals(type)) {
        		resClassInfo = man.getApplicationObjectInfoByUuid(profile.getProfileUuid(), ctx);
        	}
        	
        	if (resClassInfo != null) {
        		String resourceName = resClassInfo.getResourceName();
        		if (log.isDebugEnabled()) {
        			log.debug("createProfileObject", "resource class", resourceName);
        		}
    	        
	            if (PROFILE_TYPE_RESOURCE_COLLECTION.equals(type)) {
	            	obj = PreviewProfile.instantiateBeanViaDomain(resClassInfo.getResourceCollectionUuid(), profile.getProfileId(), resClassInfo.getResourceName(), ctx);	
	            } else if (PROFILE_TYPE_APP_OBJECT.equals(type)) {
	            	obj = PreviewProfile.instantiateApplicationObject(resClassInfo.getResourceCollectionUuid(), profile.getProfileId(), resClassInfo.getResourceName(), ctx);	            
	            }
	            // When no preview creator produced an object, a plain instance of the resource
	            // class is made for the profile id.
	            if (obj == null) {
	            	log.debug("createProfileObject", "profile object was null");
	            	obj = ResourceXmlUtility.instantiateResourceObject(resourceName, profile.getProfileId());
	            }
        	} 
        } catch (PersonalizationAuthoringException pae) {
            log.error(PreviewProfile.class.getName(), "createProfileObject", "can't get profile collection", pae);
            
        }
        if (log.isEntryExitEnabled()) {
            log.exiting(PreviewProfile.class.getName(), "createProfileObject", obj);
        }
        
        return obj;
    }

    /**
     * Lookup order is the object already on the profile, then the cache keyed by profile
     * collection uuid, then an object built from the XML contents, then a blank object from
     * createProfileObject.
     */
    public static Object getProfileObject(PreviewProfile profile, PznContext ctx, Map cache, ClassLoader loader) {
        if (log.isEntryExitEnabled()) {
            log.entering(PreviewProfile.class.getName(), "getProfileObject", 
                         new Object[] { profile, ctx, cache, loader });
        }
        
        Object o = profile.getPreviewObject();
        if (o == null) {
            // With a null or blank collection uuid there is no cache key and no lookup, so null is
            // stored on the profile and the next call tries again.
            if ( profile.getProfileUuid() != null && profile.getProfileUuid().trim().length() > 0) {
                o = cache.get(profile.getProfileUuid());
                if (o == null) {
                    String content = profile.getContents();
                    if (log.isDebugEnabled()) {
                        log.debug("getProfileObject", "object contents", content);
                    }
                    
                    if (content != null && content.trim().length() > 0) {
                        StringReader sr = new StringReader(content);
                   
                        try {
                        	ResourceClassInfoManager man = ManagerProvider.getResourceInfoManager(ctx);
                        	IResourceClassInfo resClassInfo = null;
                        	String type = profile.getType();
                        	if (PROFILE_TYPE_RESOURCE_COLLECTION.equals(type)) {
                        		resClassInfo = man.getResourceCollectionInfoByUuid(profile.getProfileUuid(), ctx);
                        	} else if (PROFILE_TYPE_APP_OBJECT.equals(type)) {
                        		resClassInfo = man.getApplicationObjectInfoByUuid(profile.getProfileUuid(), ctx);
                        	}
	                        
                        	// resClassInfo is only non-null when type matched one of the two
                        	// constants, so type is never null in the equals calls below.
                        	if (resClassInfo != null) {
	                        	Object prof = null;
	        					/*  If this is a RC, then instantiate a bean via the deployed domain's preview object creator's interface.  
	        					 *  This allows a preview profile to set intial values during preview.*/
	                        	if(type.equals(PROFILE_TYPE_RESOURCE_COLLECTION)) {
	    							prof = PreviewProfile.instantiateBeanViaDomain(resClassInfo.getResourceCollectionUuid(), 
	    									profile.getProfileId(), resClassInfo.getResourceName(), ctx);	                        		
	                        	} else if (type.equals(PROFILE_TYPE_APP_OBJECT)) {
	                        		prof = PreviewProfile.instantiateApplicationObject(resClassInfo.getResourceCollectionUuid(), 
	                        				profile.getProfileId(), resClassInfo.getResourceName(), ctx);	                        		                        		
	                        	}
	                    		// The bean from the preview creator, possibly null, is the object
	                    		// the XML contents are parsed into, so values the creator sets are
	                    		// kept unless the XML replaces them.
	                    		o = ResourceXmlUtility.createResourceFromXML(sr, prof, loader);
	                        }
	                    } catch (PersonalizationAuthoringException pae) {
	                        log.error(PreviewProfile.class.getName(), "getProfileObject", "can't load bean", pae);
	                    }

                   }
                    if (o == null) {
                        if (log.isDebugEnabled()) {
                            log.debug("getProfileObject", "no object, create blank instance");
                        }
                        o= PreviewProfile.createProfileObject(profile, ctx);
                    }
                    // The result is cached even when it is null. A null entry is not a hit, so the
                    // next call for this uuid builds the object again.
                    cache.put(profile.getProfileUuid(), o);
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("getProfileObject", "can't get profile object, collection name is not set");
                }
            }
            profile.setPreviewObject(o);
        }
        if (log.isEntryExitEnabled()) {
            log.exiting(PreviewProfile.class.getName(), "getProfileObject", o);
        }
        
        return o;
    }
    
    
	
	/**
	 * Attempt to use the resource collection preview creator to create a new instance of a bean.
	 * In cases where initial content is required, this approach is required
	 *
	 * @param profileUuid  String contains the resource collection uuid to be used for lookup.
	 * @param profileId	   String contains the id of the profile (ie bean) to instantiate.
	 * @param ctx     	   PznContext
	 * @return the created bean, or null if none could be created
	 */
    public static Object instantiateBeanViaDomain(String profileUuid, String profileId, 
    		String className, PznContext ctx) {
    	if (log.isEntryExitEnabled()) {
    		log.entering(PreviewProfile.class.getName(), "instantiateBeanViaDomain", 
    				new Object[] { profileUuid, profileId, className, ctx });
    	}
	
		Object bean = null;
    	try {
    		// Returns null when the collection is missing, has no domain class name, or its domain
    		// class is not a PreviewObjectCreator. Lookup failures are logged only at debug level.
    		ResourceCollection rc = (ResourceCollection)ManagerProvider.getResourceCollectionManager(ctx).getByUuid(profileUuid, ctx);
    		if(rc!=null) {
    			String domainClassName = rc.getDomainClassName();
    			if (domainClassName != null) {
    				Object creator = PreviewProfile.getPreviewCreator(WASUtils.getResourceClassLoader(), domainClassName);
    				if (creator instanceof PreviewObjectCreator) {
    					if (log.isDebugEnabled()) {
    						log.debug("instantiateBeanViaDomain", "manager is a PreviewObjectCreator");
    					}
    					PreviewObjectCreator previewObjectCreator = (PreviewObjectCreator)creator;
    					bean = previewObjectCreator.createProfileObject(profileId, ctx.getRequestContext());
    				}
    			}
    		}	    		
    	} catch (PersonalizationAuthoringException ex) {
    		if(log.isDebugEnabled()) log.debug(PreviewProfile.class.getName(), "instantiateBeanViaDomain", ex);
    	}

    	if (log.isEntryExitEnabled()) {
    		log.exiting(PreviewProfile.class.getName(), "instantiateBeanViaDomain", bean);
    	}
	    	
    	return bean;

	}

	/**
	 * Attempt to use the application object's preview creator to create a new instance of a bean.
	 * In cases where initial content is required, this approach is required
	 *
	 * @param profileUuid  String contains the application object uuid to be used for lookup.
	 * @param profileId	   String contains the id of the profile (ie bean) to instantiate.
	 * @param ctx     	   PznContext
	 * @return the created bean, or null if none could be created
	 */
    public static Object instantiateApplicationObject(String profileUuid, String profileId, 
    		String className, PznContext ctx) {
    	if (log.isEntryExitEnabled()) {
    		log.entering(PreviewProfile.class.getName(), "instantiateApplicationObject", 
    				new Object[] { profileUuid, ctx });
    	}
	
		Object bean = null;
    	try {
    		// Same rules as instantiateBeanViaDomain, except the creator class comes from the
    		// application object's class name.
    		ApplicationObject applicationObject = (ApplicationObject)ManagerProvider.getApplicationObjectManager(ctx).getByUuid(profileUuid, ctx);
    		if(applicationObject!=null) {
    			String domainClassName = applicationObject.getClassName();
    			if (domainClassName != null) {
    				Object creator = PreviewProfile.getPreviewCreator(WASUtils.getResourceClassLoader(), domainClassName);
    				if (creator instanceof PreviewObjectCreator) {
    					if (log.isDebugEnabled()) {
    						log.debug("instantiateApplicationObject", "manager is a PreviewObjectCreator");
    					}
    					PreviewObjectCreator previewObjectCreator = (PreviewObjectCreator)creator;
    					bean = previewObjectCreator.createProfileObject(profileId, ctx.getRequestContext());
    				} else {
						if (log.isDebugEnabled()) {
							log.debug("instantiateBeanViaDomain", domainClassName + " is not an instance of PreviewObjectCreator");
						}
    				}
    			}
    		}	    		
    	} catch (PersonalizationAuthoringException ex) {
    		if(log.isDebugEnabled()) log.debug(PreviewProfile.class.getName(), "instantiateApplicationObject", ex);
    	}

    	if (log.isEntryExitEnabled()) {
    		log.exiting(PreviewProfile.class.getName(), "instantiateApplicationObject", bean);
    	}
	    	
    	return bean;

	}

	/**
	 * Loads className through the given loader and creates an instance. It first tries a
	 * constructor taking a Map, passing null, and then falls back to the no-arg constructor.
	 * Returns null if the class cannot be loaded or neither constructor works.
	 */
	private static Object getPreviewCreator(ClassLoader resourceLoader, String className) {
		if (log.isEntryExitEnabled()) {
            log.entering(PreviewProfile.class.getName(), "getResourceDomainInstance", new Object[] { className });
        }
		
		Object domObj = null;
      Class domClass = null; 
      try {
          domClass = Class.forName(className,true,resourceLoader);        	
      } catch(Exception e) {
	      e.printStackTrace();
	  }
      Class[] consArgs = {java.util.Map.class};
      // The single null element becomes the Map argument. The array is cast to Object[] so
      // newInstance receives it as the argument list.
      Properties[] arglist = {null};
      try {
          if(domClass!=null) {
			try {
				domObj = domClass.getConstructor(consArgs).newInstance((Object[])arglist);
			} catch (Exception e) {
				// A missing Map constructor is expected and is not logged. Any other failure is
				// logged before the no-arg constructor is tried.
				if(!(e instanceof NoSuchMethodException)) {
		              log.error(PreviewProfile.class.getName(), "getResourceDomainInstance", "Dom class: "+ domClass.getName(), e);
				} 
				//object must not have accepted the properties constructor - go with default
				domObj = domClass.newInstance();
			}
         	}
      } catch (Exception e) {
          log.error(PreviewProfile.class.getName(), "getResourceDomainInstance", "problem attaining new instance of domClass", e);
      }
		if (log.isEntryExitEnabled()) {
            log.exiting(PreviewProfile.class.getName(), "getResourceDomainInstance", domObj);
        }

		return domObj;
	
	}
}
