/*
 * Wraps another IVocabularyProvider and stores the result of getProperties as a request attribute
 * keyed to this wrapper, so repeated calls within one request reach the wrapped provider only
 * once. The capability queries are passed straight to the wrapped provider. init does nothing, so
 * the wrapped provider is not initialized through this class.
 */
package com.ibm.websphere.personalization.vocabulary;

import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.vocabulary.model.IProperty;
import com.ibm.websphere.personalization.vocabulary.model.IVocabularyProvider;

import java.util.Properties;

/**
 * Wraps a vocabulary provider and caches its properties for the duration of a request.
 */
public class  CachingVocabularyProvider implements IVocabularyProvider {
	public static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
		

	IVocabularyProvider _provider;
	String requestKey;
	public CachingVocabularyProvider(IVocabularyProvider p) {
		super();
		// The key combines the class name with this instance's hashCode, so separate wrappers
		// normally keep separate cached arrays within the same request.
		requestKey = (getClass().getName()+hashCode());
		_provider = p;
		
		
	}
	public void init(String resourceURI, String beanClass, Properties props) {

	}
	public IProperty[] getProperties(PznContext context) {
		
		// A null result means nothing is cached yet. If the wrapped provider itself returns null,
		// null is stored and the next call asks the provider again.
		IProperty[] result = (IProperty[]) 	context.getRequestContext().getRequestAttribute(requestKey);
		if (result == null) {
			result = _provider.getProperties(context);
			context.getRequestContext().setRequestAttribute(requestKey, result);
		}
		// Every call within the same request returns the same array reference.
		return result;
	}
	public boolean supportsDynamicProperties() {
		return _provider.supportsDynamicProperties();
	
	}
	public String[] getSupportedDynamicPropertyTypeNames() {
		return _provider.getSupportedDynamicPropertyTypeNames();
	
	}
	public boolean isQueryable() {
		return _provider.isQueryable();
	
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Shows both this wrapper's identity and the wrapped provider's description.
		return super.toString()+":"+_provider.toString();
	}

}
