/*
 * Creates, loads and validates publish target artifacts, adding a target-URL check to the
 * inherited validation. The URL must parse with java.net.URL. If its authority has a colon after
 * the host, outside any bracketed IPv6 literal, the text after that colon must parse as an int.
 * Every failure in this check, from the constructor or from the port parsing, becomes one
 * ERR_INVALID_TARGET_URL error.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.publish.PublishTarget;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class PublishTargetManager extends AbstractPznManagedArtifactManager {
	
    public void validate(IArtifact artifact, PznContext context) throws PersonalizationAuthoringException {
    	super.validate(artifact, context);
    	PublishTarget target = (PublishTarget) artifact;
    	
    	//validate targetUrl
    	try {
    		// The constructed URL is discarded; the constructor is used only for the
    		// MalformedURLException it throws on bad syntax or an unknown protocol.
    		new URL(target.getTargetUrl());
    		
    		// check for port number
    		String u = target.getTargetUrl();
        	int indexS = u.indexOf(":");  // skip past the scheme
        	if(indexS != -1){
        		u = u.substring(indexS+1);
        		// only the authority can carry a port: drop the path, query, fragment and user info
        		u = u.replaceFirst("^//", "").split("[/?#]", 2)[0];
        		u = u.substring(u.lastIndexOf('@') + 1);
            	int indexB = u.indexOf("[");  // find start of IPV6 adress
            	int indexE = u.indexOf("]");  // find end of IPV6 address
            	
            	indexS = u.indexOf(":");  // find start of port
            	if(indexB < indexS && indexB != -1 && indexE > indexB) indexS = u.indexOf(":", indexE); // colon inside IPV6 address, find the one after it
            	
            	if(indexS != -1){
	            	if((indexS+1) == u.length()){
	            		throw new MalformedURLException();
	            	}
	        		u = u.substring( indexS + 1);
	        		if(u.startsWith("]")) u = u.substring(1);
	        		indexE = u.indexOf("/");
	        		if (indexE == -1) indexE = u.length();
	            	u = u.substring(0, indexE);
	            		try {
	            			Integer.parseInt(u);
	            		}
	            		catch (NumberFormatException e) {
	            			throw new MalformedURLException();
	            		}            		
            	}
        	}

    	} catch(MalformedURLException e) {
    		throw new PersonalizationAuthoringException( "ERR_INVALID_TARGET_URL", null, context.getLocale());
    	} 

    }

    protected String getDefaultObjectName(PznContext context) {
        return context.getCoreBundle().getString("defaultResourceName.publishTarget");
    }

    protected IArtifact createNewObject(String objectName, PznContext context) throws PersonalizationAuthoringException {
        PublishTarget retObj = new PublishTarget(objectName, context);
		updateCommonProperties(retObj, context);
        // new URL("") throws, so a new target fails validate until a URL is set.
        retObj.setTargetUrl("");
        retObj.setTargetWorkspace(null);
        retObj.setSmartDelete(true);
        return retObj;
    }

    protected IArtifact createObject(Resource resource, PznContext context) throws PersonalizationAuthoringException {
    	return new PublishTarget(resource, context);
    }
    
    public PublishTarget[] getAllPublishTargets(PznContext context) throws PersonalizationAuthoringException {
        List artifacts = createObjects(PznUtility.getRepositoryManager(context, "ibmpersonalization:publishTarget")
                .findAllResources(context.getRequestContext()), context);
        return (PublishTarget[]) artifacts.toArray(new PublishTarget[artifacts.size()]);
    }
}
