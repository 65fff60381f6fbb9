package com.ibm.websphere.personalization.preview;

import com.ibm.websphere.personalization.PznPortletRequestObjectInterface;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.ManagerProvider;
import com.ibm.websphere.personalization.ui.managers.PreviewProfileManager;
import com.ibm.websphere.personalization.ui.preview.PreviewProfile;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PreviewState implements IPreviewState, Serializable
{
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights rese" + 
            "rved. US Government Users Restricted Rights - Use, duplica" + 
            "tion or disclosure restricted by GSA ADP Schedule Contract " + 
            "with IBM Corp.";
	
	private static final Logger log = LogFactory.getLog(PreviewState.class);
	
	protected Hashtable previewValues;
	protected String contextId;
	protected PznPortletRequestObjectInterface portletRequestObjectInterface;
	
	protected boolean _sessionInitialized;
	private Map _previewProfilePathToUuid = new HashMap();
	private Map _appObjKeyToUuid = new HashMap();
	private Map _userInstanceMap = new HashMap();
	private Object _userInstance;
	protected Date _previewTime;
	protected boolean _hiddenShown;
	
	protected PznContext _clonedContext;
	
	
	/**
	 * Instantiates a new preview state.
	 * 	
	 * @param previewTime the date and time that this preview is happening at
	 * @param context the PznContext used in the request, that possibly contains a workspace with the change
	 */	
	public PreviewState(Date previewTime, PznContext context) {
		_previewTime = previewTime;
		
		//Work on a clone of the request's context
		_clonedContext = PznUtility.createClonedPznContext(context);
	}

	/**
	 * Instantiates a new preview state.
	 * 
	 * @param previewProfileUuids list of preview profile Uuids
	 * @param context the PznContext used in the request, that possibly contains a workspace with the change
	 */
	public PreviewState(String[] previewProfileUuids, PznContext context) {
		_clonedContext = PznUtility.createClonedPznContext(context);
		
		for (int ii=0; ii<previewProfileUuids.length; ii++) {
			addToMap(previewProfileUuids[ii], _clonedContext);
		}
	}
	
	/**
	 * Instantiates a new preview state.
	 * 
	 * @param previewProfileUuids list of preview profile Uuids
	 * @param previewTime the date and time that this preview is happening at
	 * @param context the PznContext used in the request, that possibly contains a workspace with the change
	 */
	public PreviewState(String[] previewProfileUuids, Date previewTime, PznContext context) {
		this(previewProfileUuids, context);
		_previewTime = previewTime;
	}
	
	/**
	 * Gets the uuids of the preview profiles associated with this preview state
	 * 
	 * @return the uuids of the preview profiles
	 */
	public String[] getPreviewProfileUuids() {
		List uuids = new ArrayList(_previewProfilePathToUuid.values());
		uuids.addAll(_appObjKeyToUuid.values());
		return (String[])uuids.toArray(new String[uuids.size()]);
	}
	
	
	/**
	 * Sets a user preview instance to be associated with the preview state. It is the instance
	 * given for a collection path or application object that no preview profile of the state names.
	 */
	public void setUserInstance(Object userInstance) {
		_userInstance = userInstance;
	}
	
	
	/**
	 * Gets a user preview instance (machine instance for an Application Object) for the given collection path.
	 * It will use the preview profile used to create the PreviewState
	 * 
	 * @param collectionPath path of a resource collection
	 * @return the preview instance, null if does not exist.
	 */
	public Object getUserInstanceByCollection(String collectionPath) {
		if (log.isEntryExitEnabled()) log.entering(PreviewState.class.getName(), "getUserInstanceByCollection", collectionPath);
		Object toReturn = _userInstanceMap.get(collectionPath);
		
		if (toReturn == null) {
			String profileUuid = (String)_previewProfilePathToUuid.get(collectionPath);
						
			if (profileUuid != null) {
				try {
					
					PreviewProfileManager pMgr = ManagerProvider.
						getPreviewProfileManager(_clonedContext);

					ManagerProvider.getResourceCollectionManager(_clonedContext);

					PreviewProfile profile = (PreviewProfile) pMgr.getByUuid(profileUuid, _clonedContext);
					toReturn = PreviewProfile.getProfileObject(profile, _clonedContext, new HashMap(), PreviewProfile.class.getClassLoader());
					_userInstanceMap.put(collectionPath, toReturn);
					
					//All instances have been retrieved, detach the workspace
					if (_previewProfilePathToUuid.size() + _appObjKeyToUuid.size() == _userInstanceMap.size()) {
						_clonedContext.detachWorkspace();
					}
				} catch (PersonalizationAuthoringException e) {
					if (log.isDebugEnabled()) {
						log.debug(PreviewState.class.getName(), "getUserInstanceByCollection", e);
					}
				}
			} else {
				toReturn = _userInstance;
			}
		}
		
		if (log.isEntryExitEnabled()) log.exiting(PreviewState.class.getName(), "getUserInstanceByCollection", toReturn);
		return toReturn;
	}
	

	/**
	 * Gets a user preview instance (machine instance for an Application Object) for the given name/key.
	 * It will use the preview profile used to create the PreviewState
	 * 
	 * @param appObjName key of a machine application object
	 * @return the preview instance, null if does not exist.
	 */
	public Object getUserInstanceByApplicationObject(String appObjName) {
		if (log.isEntryExitEnabled()) log.entering(PreviewState.class.getName(), "getUserInstanceByApplicationObject", appObjName);
		Object toReturn = _userInstanceMap.get(appObjName);
		
		if (toReturn == null) {
			String profileUuid = (String)_appObjKeyToUuid.get(appObjName);
						
			if (profileUuid != null) {
				try {
					
					PreviewProfileManager pMgr = ManagerProvider.
						getPreviewProfileManager(_clonedContext);

					ManagerProvider.getApplicationObjectManager(_clonedContext);

					PreviewProfile profile = (PreviewProfile) pMgr.getByUuid(profileUuid, _clonedContext);
					toReturn = PreviewProfile.getProfileObject(profile, _clonedContext, new HashMap(), PreviewProfile.class.getClassLoader());
					_userInstanceMap.put(appObjName, toReturn);
										
					//All instances have been retrieved, detach the workspace
					if (_previewProfilePathToUuid.size() + _appObjKeyToUuid.size() == _userInstanceMap.size()) {
						_clonedContext.detachWorkspace();
					}
				} catch (PersonalizationAuthoringException e) {
					if (log.isDebugEnabled()) {
						log.debug(PreviewState.class.getName(), "getUserInstanceByApplicationObject", e);
					}
				}
			} else {
				toReturn = _userInstance;
			}
		}
		
		if (log.isEntryExitEnabled()) log.exiting(PreviewState.class.getName(), "getUserInstanceByApplicationObject", toReturn);
		return toReturn;
	}
	

	/**
	 * Gets the context id attached to the PreviewState
	 * 
	 * @return String the context id
	 */
	public String getContextId() {
		return contextId;
	}

	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	public PznPortletRequestObjectInterface getPortletRequestObjectInterface() {
		return portletRequestObjectInterface;
	}

	public void setPortletRequestObjectInterface(
			PznPortletRequestObjectInterface portletRequestObjectInterface) {
		this.portletRequestObjectInterface = portletRequestObjectInterface;
	}
	
	/**
	 * Gets the date and time that the preview should be applied at
	 * 
	 * @return the date
	 */	
	public Date getPreviewTime() {
		if (log.isEntryExitEnabled()) log.entering(PreviewState.class.getName(), "getPreviewTime");
		if (log.isEntryExitEnabled()) log.exiting(PreviewState.class.getName(), "getPreviewTime", _previewTime);
		return _previewTime;
	}

	public void setPreviewTime(Date previewTime) {
		_previewTime = previewTime;
	}
	
	/**
	 * Get the object associated with a context parameter
	 * 
	 * @param paramName the key of the context parameter
	 * @return the value of the context paraemter
	 */
	public Object getPreviewValue(String paramName) {
		return getPreviewValues().get(paramName);
	}
	
	/**
	 * Add a parameter to the preview context
	 * 
	 * @param paramName the name of the parameter
	 * @param paramValue the value of the parameter
	 */
	public void setPreviewValue(String paramName, Object paramValue) {
		getPreviewValues().put(paramName, paramValue);
	}
	
	/**
	 * Remove a paremeter from the preview context
	 * 
	 * @param paramName the nameof the parameter
	 */
	public void removePreviewValue(String paramName) {
		getPreviewValues().remove(paramName);
	}
	
	protected Hashtable getPreviewValues() {
		if (previewValues == null)
			previewValues = new Hashtable();
		return previewValues;
	}
	
	/**
	 * Gets the workspace name attached to the PreviewContext
	 * 
	 * @return String the workspace name
	 */
	public String getWorkspaceName() {
		return _clonedContext.getWorkspaceName();
	}
	
	/**
	 * Gets the repository name attached to the PreviewContext
	 * 
	 * @return String the repository name
	 */
	
	public String getRepositoryName() {
		return _clonedContext.getRepositoryName();
	}
	
	
	public boolean isSessionInitialized() {
		return _sessionInitialized;
	}
	
	public void setSessionInitialized(boolean sessionInitialized) {
		_sessionInitialized = sessionInitialized;
	}
	
	
	public boolean isHiddenShown() {
		return _hiddenShown;
	}
	
	public void setHiddenShown(boolean hiddenShown) {
		_hiddenShown = hiddenShown;
	}
	
	public String toString() {
		return "[" + PreviewState.class.getName() + " previewProfileUuidsList=" + _previewProfilePathToUuid + " previewTime=" + _previewTime + " hiddenShown=" + _hiddenShown + 
			" userInstance=" + _userInstance + " userInstances=" + _userInstanceMap + "]";
	}
	

	
	private void addToMap(String previewProfileUuid, PznContext pznContext) {
		if (log.isEntryExitEnabled()) log.entering(PreviewState.class.getName(), "addToMap", new Object[] { previewProfileUuid, pznContext });
		
		PreviewProfileManager pMgr = ManagerProvider.getPreviewProfileManager(pznContext);
		
		try {
			
			PreviewProfile previewProfile = (PreviewProfile) pMgr.getByUuid(previewProfileUuid, pznContext);
			
			if (previewProfile != null) {
				
				if ("resourceCollection".equals(previewProfile.getType())) {
					ResourceCollection resourceCollection = (ResourceCollection) ManagerProvider.getResourceCollectionManager(pznContext)
						.getByUuid(previewProfile.getProfileUuid(), pznContext);
					_previewProfilePathToUuid.put(resourceCollection.getResourcePath(), previewProfileUuid);
				}
				else if ("appobject".equals(previewProfile.getType())) {
					ApplicationObject appObj = (ApplicationObject) ManagerProvider.getApplicationObjectManager(pznContext)
						.getByUuid(previewProfile.getProfileUuid(), pznContext);
					_appObjKeyToUuid.put(appObj.getName(), previewProfileUuid);
				}
				
			}
		
		} catch (Exception e) {
			
			log.error(PreviewState.class.getName(), "addToMap", "unable to retrieve the resource's resource path for preview profile uuid: " + previewProfileUuid, e);
		}
		
		if (log.isEntryExitEnabled()) log.exiting(PreviewState.class.getName(), "addToMap");
	}

	
}
