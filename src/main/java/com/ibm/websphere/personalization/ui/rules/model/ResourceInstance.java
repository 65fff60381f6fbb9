/*
 * Holds an ordered Vector of key fields read from the keyField child elements of a DOM element,
 * and writes them back as child elements of the output element. Output happens only when isValid
 * is true, and isValid and hasData judge the whole instance by the first entry in the Vector
 * alone. The Vector is null until initializeFromDOM or setKeyFields supplies one.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ResourceInstance extends RuleArtifact {
	  private static final String COPYRIGHT = "Licensed Materials - Property of Acme, 5724-E76 and 5724-E77, (C) Copyright Acme Ltd. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";
	  private static final Logger log = LogFactory.getLog(ResourceInstance.class);
	  private static final String copyright = "Licensed Materials - Property of Acme\n\n5724-B88\n\n\u00a9 Copyright Acme Ltd.  2001, 2002";
	  /**
	   * Null until initializeFromDOM or setKeyFields runs; entries are expected to be KeyField
	   * objects, and output requires each to be a RuleArtifact.
	   */
	  private Vector keyFields;
	  
      /**
       * Defaults tag when exporting to DOM.
       *
       * @return default dom tag name
       */
      public String getDefaultTagName()
      {
        return "resourceInstance";
      }

	  public void generateContentsToDOM(Element element) {
	        if (log.isEntryExitEnabled()) {
	            log.entering(ResourceInstance.class.getName(), "generateContentsToDOM");
	        }
	        // isValid returns false for a null or empty Vector, so this guard also keeps the loop
	        // below from running on a null keyFields.
	        if (isValid()) {   
	               // Every entry is written in Vector order, but only the first one decided
	               // whether anything is written at all.
	               for (int i=0;i<keyFields.size();i++) {
	              		((RuleArtifact)keyFields.elementAt(i)).generateToDOMParent(element);
	               }
	        }
	  }
	  
	  public void initializeFromDOM(Element element) {
	        if (log.isEntryExitEnabled()) {
	            log.entering(ResourceInstance.class.getName(), "initializeFromDOM");
	        }
	        // A new Vector replaces any earlier one, so reading the same element twice does not
	        // duplicate key fields.
	        keyFields = new Vector();
	    	// Text and comment nodes, as in indented XML, and children whose tag is not "keyField"
	    	// are skipped.
	    	Node node = element.getFirstChild();
	    	while (node!=null) {
	    		if (!(node instanceof Element)) {
	    			node = node.getNextSibling();
	    			continue;
	    		}
	    		Element nextElement = (Element)node;
		    		if (nextElement.getTagName().equals("keyField")) {
		    			KeyField keyField = new KeyField();
		    			keyField.initializeFromDOM(nextElement);
		    			keyFields.add(keyField);
		    		}	    	
	    		// Advances from the element just handled; the text-node branch above advances on
	    		// its own and skips this step.
	    		node = nextElement.getNextSibling();
	    	}
	  }
	  
	  public boolean hasData() {
	        if (log.isEntryExitEnabled()) {
	            log.entering(ResourceInstance.class.getName(), "hasData");
	        }
		    boolean result = false;
	        // Only the first entry counts: with entries [key field without data, key field with
	        // data] the result is false. A first entry that is not a KeyField also gives false.
	        if (keyFields!=null && !keyFields.isEmpty())
	        	if ( keyFields.elementAt(0) instanceof KeyField ) {
	        		KeyField keyField = (KeyField) keyFields.elementAt(0);
	        		result = keyField.hasData();
	        	}
	        if (log.isEntryExitEnabled()) {
	            log.exiting(ResourceInstance.class.getName(), "hasData", new Boolean(result));
	        }
			return result;
		}

/**
 * This is a vector of keyFields.
 * @return Vector of keyFields
 */
		public Vector getKeyFields() {
			// Returns the stored Vector itself, so changes made through it change this instance.
			return keyFields;
		}

/**
 * Sets the keyFields.
 * @param keyFields The keyFields to set
 */
		public void setKeyFields(Vector keyFields) {
			// Keeps the given reference; a null or empty Vector makes isValid and hasData return
			// false and suppresses output.
			this.keyFields = keyFields;
		}

  public boolean isValid() {
	    if (log.isEntryExitEnabled()) {
	        log.entering(ResourceInstance.class.getName(), "isValid");
	    }
	    boolean result = false;
        // Same first-entry rule as hasData, but asks the key field whether it is valid rather than
        // whether it holds data.
        if (keyFields!=null && !keyFields.isEmpty())
        	if ( keyFields.elementAt(0) instanceof KeyField ) {
        		KeyField keyField = (KeyField) keyFields.elementAt(0);
        		result = keyField.isValid();
        	}
	    if (log.isEntryExitEnabled()) {
	        log.exiting(ResourceInstance.class.getName(), "isValid", new Boolean(result));
	    }
		return result;
	    
	}
	

	
}
