/*
 * Holds a rule binding's conditional action list and forwards nearly every query and edit to it,
 * so subclasses share one model of the actions and profilers a rule binds. Within this class the
 * list is set only through setBindingList, which also names it actions. initializeFromDOM reads
 * that same child element and generateContentsToDOM writes it back, so a load followed by a save
 * keeps the element's tag. Each method that forwards to the list first checks for a missing one
 * and answers with null, an empty array, false or nothing instead.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

public abstract class AbstractRuleBinding extends RuleArtifact implements
		IRuleBinding {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
			+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";//$NON-NLS-1$
 
	private static final Logger log = LogFactory.getLog(AbstractRuleBinding.class);
	/**
	 * Copyright statement.
	 */
	private static final String copyright	=
		"Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "5724-B88\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "\u00A9 Copyright IBM Corp.  2001, 2002"; //$NON-NLS-1$
		
	/**
	 * Null when the binding has no actions element; the methods below treat that as empty for
	 * isEmpty but as invalid for isValid.
	 */
	protected ConditionalActionList bindingList;

	

	/**
	 * Writes the binding list, if any, under the given parent element.
	 */
	public void generateContentsToDOM(Element parentElement) {
		if(log.isEntryExitEnabled())
		      log.entering(AbstractRuleBinding.class.getName(), "generateContentsToDOM");
		// Nothing is written when there is no list, so a binding loaded without an actions child
		// is saved without one.
		if(bindingList != null) bindingList.generateToDOMParent(parentElement);
		
	}

	
	
	/**
	 * Returns null, not an empty Vector, when there is no list, so callers must check before
	 * iterating; getReferencedActionNames returns an empty array instead.
	 */
	public Vector getActions() {
		ConditionalActionList actionList = getBindingList();
		if (actionList != null) {
			return actionList.getActionRefs();
		} else {
			return null;
		}
	}

	
	
	public ConditionalActionList getBindingList() {
		return bindingList;
	}

	
	
	public Vector getProfilers() {
		ConditionalActionList actionList = getBindingList();
		if (actionList != null) {
			return actionList.getIBindingProfilers();
		} else {
			return null;
		}
	}

	/**
	 * False when there is no list; otherwise the list decides from the given types and tag table.
	 */
	public boolean hasOtherTypedActions(Vector types, Hashtable typedActionTags) {
	    if(log.isEntryExitEnabled())
	      log.entering(AbstractRuleBinding.class.getName(), 
	        "hasOtherTypedActions");
		
		ConditionalActionList actionList = getBindingList();
		boolean result = actionList != null && actionList.hasOtherTypedActions(types, typedActionTags);
        if(log.isEntryExitEnabled())
      log.exiting(AbstractRuleBinding.class.getName(), "hasOtherTypedActions",
      		new Boolean(result));
		return result;
	}

	public boolean hasTypedActions(Hashtable typedActionTags) {

        if(log.isEntryExitEnabled())
          log.entering(AbstractRuleBinding.class.getName(), "hasTypedActions");
		ConditionalActionList actionList = getBindingList();
		boolean result = actionList != null && actionList.hasTypedActions(typedActionTags);
        if(log.isEntryExitEnabled())
          log.exiting(AbstractRuleBinding.class.getName(), "hasTypedActions",
          		new Boolean(result));
		return result;
	}

	public void initializeFromDOM(Element element) {
		if(log.isEntryExitEnabled())
		      log.entering(AbstractRuleBinding.class.getName(), "initializeFromDOM");
			// When no actions child is found the list is cleared, so reloading from an element
			// without one drops any earlier actions.
			Element childEl = getDOMChildElement(element, "actions");
		if(childEl != null){
		  // The tag given here is set again by setBindingList, which keeps the written tag equal
		  // to the one looked up above.
		  ConditionalActionList actionList = new ConditionalActionList("actions");
		  actionList.initializeFromDOM(childEl);
		  this.setBindingList(actionList);
		}
	    else setBindingList(null);
	}
	
	public boolean isEmpty() {
        if(log.isEntryExitEnabled())
          log.entering(AbstractRuleBinding.class.getName(), "isEmpty");
		
		 ConditionalActionList actionList = getBindingList();
	     // A missing list counts as empty, so a fresh binding reports isEmpty true while isValid
	     // below reports false.
	     boolean result = (actionList == null || actionList.isEmpty());
	        if(log.isEntryExitEnabled())
	          log.exiting(AbstractRuleBinding.class.getName(), "isEmpty",
	          		new Boolean(result));
	     
		return result;
	}

	
	
	public boolean isValid() {
        if(log.isEntryExitEnabled())
          log.entering(AbstractRuleBinding.class.getName(), "isValid");
		
		 ConditionalActionList actionList = getBindingList();
	     // Unlike isEmpty, a missing list makes the binding invalid.
	     boolean result = (actionList != null && actionList.isValid());
	        if(log.isEntryExitEnabled())
	          log.exiting(AbstractRuleBinding.class.getName(), "isValid",
	          		new Boolean(result));
	     
	     
		return result;
	}

	

	public void pseudoCopyFrom(IRuleBinding that) {
        if(log.isEntryExitEnabled())
          log.entering(AbstractRuleBinding.class.getName(), "pseudoCopyFrom");
		// No copy is made here: this binding keeps the very list object the other binding returns,
		// and setBindingList also sets that list's tag name to actions.
		setBindingList(that.getBindingList());
		
		
	}



	public void removeAllTypedActions(Hashtable typedActionTagandNames) {
		if(log.isEntryExitEnabled())
		      log.entering(AbstractRuleBinding.class.getName(), "removeAllTypedActions");
	        
	        ConditionalActionList actionList = getBindingList();
	        if (actionList != null) {
	        	actionList.removeAllTypedActions(typedActionTagandNames);
	        }
		
		
		
	}



	public void reset() {
        if(log.isEntryExitEnabled())
      log.entering(AbstractRuleBinding.class.getName(), "reset");
	        
	        ConditionalActionList actionList = getBindingList();
	        if (actionList != null) {
	            actionList.reset();
	        }
		
		
	}

	public void resetOrderGroups() {
	    if(log.isEntryExitEnabled())
	      log.entering(AbstractRuleBinding.class.getName(), "resetOrderGroups");
	    	        
	    	        ConditionalActionList actionList = getBindingList();
	    	        if (actionList != null) {
	    	            actionList.resetOrderGroups();
	    	        }
	}


	/**
	 * Without a list the given actions are dropped and no list is created to hold them, so
	 * setBindingList or initializeFromDOM must run first; setProfilers below behaves the same.
	 */
	public void setActions(Vector actions) {
		ConditionalActionList actionList = getBindingList();
		if (actionList != null) {
			actionList.setActionRefs(actions);
		}

	}

	/**
	 * Forces the tag name to actions on any non-null list, whatever tag it carried, so
	 * generateContentsToDOM writes the element that initializeFromDOM reads; a null list clears
	 * the binding.
	 */
	public void setBindingList(ConditionalActionList list) {
		this.bindingList = list;
		if(this.bindingList != null)
			this.bindingList.setTagName("actions");
	}
	
	public void setProfilers(Vector profilers) {
		ConditionalActionList actionList = getBindingList();
		if (actionList != null) {
			actionList.setProfilers(profilers);
		}

	}

	/**
	 * Reports false for this base type.
	 */
	public boolean isInline() {
		return false;
	}

	/**
	 * Returns an empty array rather than null when there is no list, so the result can be iterated
	 * directly.
	 */
	public String[] getReferencedActionNames() {
		ConditionalActionList actionList = getBindingList();
		if (actionList != null) {
			return actionList.getReferencedActionNames();
		} else {
			return new String[0];
		}		
	}

	public String[] getReferencedProfilerNames() {
		ConditionalActionList actionList = getBindingList();
		if (actionList != null) {
			return actionList.getReferencedProfilerNames();
		} else {
			return new String[0];
		}
	}

	/**
	 * The list carries out the removal; without a list nothing happens.
	 */
	public void deleteReference(String profilerName) {
		ConditionalActionList actionList = getBindingList();
		if (actionList != null) {
			actionList.deleteReference(profilerName);
		}
	}

	public void renameReference(String oldProfilerName, String newProfilerName) {
		ConditionalActionList actionList = getBindingList();
		if (actionList != null) {
			actionList.renameReference(oldProfilerName, newProfilerName);
		}
	}

	
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append("[AbstractRuleBinding@");
		// identityHashCode keeps the label distinct per object, whatever hashCode a subclass
		// defines.
		ret.append(System.identityHashCode(this));
		ret.append(" bindingList=");
		ret.append(this.bindingList);
		ret.append("]");
		return ret.toString();		
	}
}
