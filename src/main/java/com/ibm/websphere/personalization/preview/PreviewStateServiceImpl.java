package com.ibm.websphere.personalization.preview;

import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.service.preview.IPreviewStateService;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUiConfiguration;
import com.ibm.websphere.personalization.ui.PznUser;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PreviewStateServiceImpl implements IPreviewStateService {

	public static final String DATE_FORMAT_STRING_KEY = "yyyy-MM-dd-HH-mm-ss";

	private static final Logger log = LogFactory.getLog(PreviewStateServiceImpl.class);
	
	/**
	 * Create a new PreviewState object from the given parameters.
	 * 
	 * @param previewProfileUuids Uuids of the preview profiles to make up the preview state
	 * @param previewDateString the String representation of the date to apply the preview at
	 * @param context the PznContext used to create the preview state
	 * @return The current PreviewState
	 */	
	public static PreviewState createPreviewState(String[] previewProfileUuids, String previewDateString, PznContext context)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING_KEY);
		PreviewState previewState = null;
		
		boolean hasDate = (previewDateString != null && previewDateString.trim().length() > 0);
		
		
		if (previewProfileUuids != null) {
			
			if (hasDate) {
				
				try {
					Date previewTime = sdf.parse(previewDateString);
					previewState = new PreviewState(previewProfileUuids, previewTime, context);
				} catch (ParseException e) {
					if (log.isDebugEnabled()) {
						log.debug("createPreviewState", "Could not parse date, so using only PreviewProfile uuid to create PreviewState");
					}
					previewState = new PreviewState(previewProfileUuids, context);
				}
			}
			else {
				previewState = new PreviewState(previewProfileUuids, context);
			}
		}
		else {
			
			if (hasDate) {
				try {
					Date previewTime = sdf.parse(previewDateString);
					previewState = new PreviewState(previewTime, context);
				} catch (ParseException e) {
					if (log.isDebugEnabled()) {
						log.debug("createPreviewState", "Could not parse Date for PreviewState");
					}
				}
			}
		}

		return previewState;
	}
	

	
	/**
	 * Decodes a previewcookie value, extracts the necessary information, and returns a PreviewState object
	 * based on the encoded information in the cookie.
	 * 
	 * @param requestContext the request context to get the locale and the requesting user from
	 * @param cookieValue the value of the preview cookie
	 * @return The current PreviewState, null if the cookie names another user than the request's
	 */
	public IPreviewState getPreviewState(RequestContext requestContext, String cookieValue) {
		if (log.isEntryExitEnabled()) log.entering(PreviewStateServiceImpl.class.getName(), "getPreviewState", cookieValue);
		
		IPreviewState previewState = null;
		String[] cookieInfo = null;
		
		if (log.isDebugEnabled()) log.debug("getPreviewState", "Cookie Value: " + cookieValue);
		
		try {
			cookieValue = URLDecoder.decode(cookieValue, "UTF-8");
			cookieInfo = cookieValue.split(":", 5);
		} catch (UnsupportedEncodingException e) {
			if (log.isDebugEnabled()) {
				log.debug("getPreviewState", "Error decoding preview cookie value", e);
			}
		}
		
		if (log.isDebugEnabled()) { log.debug("getPreviewState", "Decoded Cookie Value: " + cookieValue); }
		
			
		// The cookie comes from the client, so it is taken only for the request's own user.
		if (cookieInfo != null && cookieInfo.length == 5 && cookieInfo[0].equals(requestContext.getRequestUsername())) {
			
			String userId = cookieInfo[0];
			String workspaceName = cookieInfo[1];
			String repositoryName = cookieInfo[2];
			String[] previewProfileUuids = cookieInfo[3].split(",");
			String previewDateTimeStr = cookieInfo[4];
			
			if (log.isDebugEnabled()) {
				log.debug("getPreviewState", "Parsed cookie:" + userId + "/" + repositoryName + "/" + workspaceName + "/" + previewProfileUuids + "/" + previewDateTimeStr);
			}
			
			PznUser pznUser = new PznUser(userId);
			Locale locale = requestContext.getLocale();
			PznUiConfiguration uiConfig = PznUiConfiguration.getDefaultConfiguration();
			
			try {
				PznContext pznContext = PznUtility.createPznContext(pznUser, locale, workspaceName, repositoryName, uiConfig);
				
				if (log.isDebugEnabled()) {
					log.debug("getPreviewState", "PznContext: " + pznContext);
				}
				
				previewState = createPreviewState(previewProfileUuids, previewDateTimeStr, pznContext);
				
			} catch (PersonalizationAuthoringException e) {
				if (log.isDebugEnabled()) {
					log.debug("getPreviewState", "Could not get PznContext to create PreviewState", e);
				}
			}
		}
		
		
		if (log.isEntryExitEnabled()) log.exiting(PreviewStateServiceImpl.class.getName(), "getPreviewState", previewState);
		return previewState;
	}
}
