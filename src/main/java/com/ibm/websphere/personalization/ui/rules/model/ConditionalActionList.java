package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A conditional action list is a list of actions.
 *
 */
public class ConditionalActionList extends ActionList {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
		+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government"
		+ " Users Restricted Rights - Use, duplication or disclosure restricted by GSA"
		+ " ADP Schedule Contract with IBM Corp.";

	private static final Logger log = LogFactory.getLog(ConditionalActionList.class);

	private final static String copyright = "Licensed Materials - Property of IBM\n\n" + "5724-B88\n\n" + "\u00A9 Copyright IBM Corp.  2001, 2002";

	protected Vector iBindingProfilers;

	/**
	 * Instantiates a new conditional action list.
	 */
	public ConditionalActionList() {
	}

	/**
	 * Create an IBindingProfiler.
	 * @param iBindingProfilerName String
	 * @return IBindingProfiler a BindingProfiler for "profiler", otherwise a BindingInlineProfiler
	 */
	public IBindingProfiler createIBindingProfiler(String iBindingProfilerName) {
		// Any name other than "profiler", including null and "inlineProfiler", yields a
		// BindingInlineProfiler.
		if ("profiler".equals(iBindingProfilerName))
			return new BindingProfiler();
		else
			return new BindingInlineProfiler();
	}

	/**
	 * Writes the actions and the binding profilers to the given element.
	 * @param parentNode Element
	 */
	public void generateContentsToDOM(Element parentNode) {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "generateContentsToDOM");

		// Superclass content is written first, so the profiler elements follow the action elements
		// under parentNode.
		super.generateContentsToDOM(parentNode);

		// Reads the field rather than the getter, so writing out does not create an empty profiler
		// vector.
		if (iBindingProfilers != null) {
			for (int bIdx = 0; bIdx < iBindingProfilers.size(); bIdx++) {
				((IBindingProfiler) iBindingProfilers.elementAt(bIdx)).generateToDOMParent(parentNode);
			}
		}
	}

	/**
	 * Returns the list of supported IBindingProfiler names.
	 * @return Vector the list of valid element names.
	 */
	public static Vector getIBindingProfilerNames() {
		// A new vector on each call, so a caller may change it without affecting later calls.
		Vector validNames = new Vector();
		validNames.addElement("profiler");
		validNames.addElement("inlineProfiler");
		return validNames;
	}

	/**
	 * Returns the IBindingProfilers, creating an empty vector if there is none yet.
	 * @return Vector
	 */
	public Vector getIBindingProfilers() {
		if (iBindingProfilers == null)
			iBindingProfilers = new Vector();
		return iBindingProfilers;
	}

	/**
	 * Tells whether a list has any action of the specified types.
	 * @param  sourceList source action list.
	 * @param  actionTypes source action types.
	 * @return boolean true if the source list has actions of the specified types.
	 */
	public boolean hasOtherTypedActions(Vector sourceList, Hashtable actionTypes) {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "hasOtherTypedActions");
		boolean hasADiffentAction = false;

		// Profilers are consulted only when the superclass finds no match, and the loop stops at
		// the first profiler that matches.
		hasADiffentAction = super.hasOtherTypedActions(sourceList, actionTypes);
		if (hasADiffentAction) {
			// The action was in the "otherwise" group
			hasADiffentAction = true;
		} else {
			// Check the binding actions
			Vector bindings = getIBindingProfilers();
			for (int bIdx = 0; (bIdx < bindings.size()) && !hasADiffentAction; bIdx++) {
				if (((IBindingProfiler) bindings.elementAt(bIdx)).hasOtherTypedActions(sourceList, actionTypes))
					hasADiffentAction = true;
			}
		}
		if (log.isEntryExitEnabled())
			log.exiting(ConditionalActionList.class.getName(), "hasOtherTypedActions", new Boolean(hasADiffentAction));

		return hasADiffentAction;
	}

	/**
	 * Tells whether a list has any action of the specified types.
	 * @param  actionTypes source action types.
	 * @return boolean true if the source list has actions of the specified types.
	 */
	public boolean hasTypedActions(Hashtable actionTypes) {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "hasTypedActions", new Object[] { actionTypes });

		boolean hasActions = false;

		hasActions = super.hasTypedActions(actionTypes);

		if (hasActions) {
			// The action was in the "otherwise" group
			hasActions = true;
		} else {
			// Check the binding actions
			Vector bindings = getIBindingProfilers();
			for (int bIdx = 0; (bIdx < bindings.size()) && !hasActions; bIdx++) {
				if (((IBindingProfiler) bindings.elementAt(bIdx)).hasTypedActions(actionTypes))
					hasActions = true;
			}
		}

		if (log.isEntryExitEnabled())
			log.exiting(ConditionalActionList.class.getName(), "hasTypedActions", new Boolean(hasActions));

		return hasActions;
	}

	/**
	 * Initializes this object based on XML DOM settings.
	 * @param parentNode Element
	 */
	public void initializeFromDOM(Element parentNode) {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "initializeFromDOM");

		super.initializeFromDOM(parentNode);
		
		// Replaces any earlier profilers instead of appending, so initializing twice does not
		// duplicate them. Assigning the field directly, rather than through setIBindingProfilers,
		// keeps the action references the superclass just read.
		this.iBindingProfilers = new Vector();

		// Profilers are read in document order.
		Vector profilerElements = getDOMChildElements(parentNode, getIBindingProfilerNames());
		Enumeration bindingEnum = profilerElements.elements();
		while (bindingEnum.hasMoreElements()) {
			Element profilerElement = (Element) bindingEnum.nextElement();
			IBindingProfiler profiler = createIBindingProfiler(profilerElement.getTagName());
			this.iBindingProfilers.addElement(profiler);
			profiler.initializeFromDOM(profilerElement);
		}
	}

	/**
	 * Determines whether it is an empty list or not.
	 * @return boolean true if it is an empty list.
	 */
	public boolean isEmpty() {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "isEmpty");

		// The getter turns a null profiler vector into an empty one, so null and empty both count
		// as empty.
		boolean bIsEmpty = super.isEmpty() && getIBindingProfilers().isEmpty();

		if (log.isEntryExitEnabled())
			log.exiting(ConditionalActionList.class.getName(), "isEmpty", new Boolean(bIsEmpty));

		return bIsEmpty;
	}

	/**
	 * Returns true if an action server action will be written out.
	 * @return boolean
	 */
	public boolean hasData() {
		Vector profilers = getIBindingProfilers();

		return super.hasData() || (profilers != null && !profilers.isEmpty());
	}

	/**
	 * Performs check on XML according to whether it is valid or not.
	 * @return boolean true if it is a valid model.
	 */
	public boolean isValid() {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "isValid");

		boolean bValid = super.isValid();
		Vector profilers = getIBindingProfilers();
		// Stops at the first invalid profiler.
		for (int pIdx = 0; bValid && (pIdx < profilers.size()); pIdx++) {
			/* only recurse if no error so far */
			bValid = bValid && ((IBindingProfiler) profilers.elementAt(pIdx)).isValid();
		}

		if (log.isEntryExitEnabled())
			log.exiting(ConditionalActionList.class.getName(), "isValid", new Boolean(bValid));

		return bValid;
	}

	/**
	 * Removes the specified typed actions.
	 * @param actionTypes Hashtable
	 */
	public void removeAllTypedActions(Hashtable actionTypes) {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "removeAllTypedActions", new Object[] { actionTypes });

		super.removeAllTypedActions(actionTypes);

		// Now look through the binding profilers
		Vector bindings = getIBindingProfilers();
		for (int bIdx = 0; bIdx < bindings.size(); bIdx++) {
			((IBindingProfiler) bindings.elementAt(bIdx)).removeAllTypedActions(actionTypes);
		}
	}

	/**
	 * Resets the list and drops all binding profilers.
	 */
	public void reset() {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "reset");
		super.reset();
		// Null rather than an empty vector; it also clears the action references, and the getter
		// later recreates an empty vector.
		setIBindingProfilers(null);
	}

	/**
	 * Leaves this list with no action references and with either retainedBinding as its only
	 * profiler, or no profilers when retainedBinding is null.
	 */
	public void resetProfilers(IBindingProfiler retainedBinding) {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "resetProfilers", new Object[] { retainedBinding });
		super.setActionRefs(null);

		// Keep only the retained binding, seeded from the first existing one
		Vector allBindings = getIBindingProfilers();
		Vector newBindings = new Vector();
		if (retainedBinding != null) {
			if (allBindings.size() > 0)
				retainedBinding.pseudoCopyFrom((IBindingProfiler) allBindings.firstElement());

			newBindings.addElement(retainedBinding);
		}
		setIBindingProfilers(newBindings);
	}

	/**
	 * Resets the order groups of all binding profilers.
	 */
	public void resetOrderGroups() {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "resetOrderGroups");
		Enumeration ieEnum = getIBindingProfilers().elements();
		while (ieEnum.hasMoreElements()) {
			IBindingProfiler nextProfiler = (IBindingProfiler) ieEnum.nextElement();
			nextProfiler.resetOrderGroups();
		}
	}

	/**
	 * Sets the action references and drops the binding profilers.
	 * @param actionRefs
	 */
	public void setActionRefs(Vector actionRefs) {
		// Order matters: setIBindingProfilers also nulls the superclass action references, so the
		// new references must be set after it.
		setIBindingProfilers(null);
		super.setActionRefs(actionRefs);
	}

	/**
	 * Sets the binding profilers.
	 * @param profilers
	 */
	public void setProfilers(Vector profilers) {
		setIBindingProfilers(profilers);
	}

	/**
	 * Sets the binding profilers and drops the action references.
	 * @param profilers
	 */
	public void setIBindingProfilers(Vector profilers) {
		// Calls the superclass setter directly. this.setActionRefs would call back into this
		// method and recurse.
		super.setActionRefs(null);
		this.iBindingProfilers = profilers;
	}

	public String[] getReferencedActionNames() {
		// Superclass names come first, then each profiler's names in list order, with duplicates
		// kept. For example, super ["a"] with profilers giving ["b"] and ["a","c"] yields
		// ["a","b","a","c"].
		String[] opActions = super.getReferencedActionNames();
		Vector iBindingProfilers = getIBindingProfilers();
		for (int i = 0; i < iBindingProfilers.size(); i++) {
			IBindingProfiler iBindingProfiler = (IBindingProfiler) iBindingProfilers.elementAt(i);
			String[] bAN = iBindingProfiler.getReferencedActionNames();
			String[] tempArray = new String[opActions.length + bAN.length];
			System.arraycopy(opActions, 0, tempArray, 0, opActions.length);
			System.arraycopy(bAN, 0, tempArray, opActions.length, bAN.length);
			opActions = tempArray;
		}
		return opActions;

	}

	public String[] getReferencedProfilerNames() {
		// Starts empty; only the profilers contribute profiler names.
		String[] profileNames = new String[0];
		Vector iBindingProfilers = getIBindingProfilers();
		for (int i = 0; i < iBindingProfilers.size(); i++) {
			IBindingProfiler iBindingProfiler = (IBindingProfiler) iBindingProfilers.elementAt(i);
			String[] bPN = iBindingProfiler.getReferencedProfilerNames();
			String[] tempArray = new String[profileNames.length + bPN.length];
			System.arraycopy(profileNames, 0, tempArray, 0, profileNames.length);
			System.arraycopy(bPN, 0, tempArray, profileNames.length, bPN.length);
			profileNames = tempArray;
		}
		return profileNames;
	}

	public void deleteReference(String targetId) {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "deleteReference", new Object[] { targetId });

		// First pass it back to the superclass
		super.deleteReference(targetId);

		// Now deal with the profilers:
		Vector parentProfilers = getIBindingProfilers();
		if (parentProfilers != null) {
			// Holds the vector's lock for the whole scan, so other code synchronizing on the same
			// vector waits until removals finish.
			synchronized (iBindingProfilers) {
				// Walks backwards so removing index i does not shift profilers not yet visited.
				for (int i = parentProfilers.size() - 1; i >= 0; i--) {
					IBindingProfiler parentProfiler = (IBindingProfiler) parentProfilers.elementAt(i);
					// Null entries are skipped and left in place.
					if (parentProfiler != null) {
						// A profiler that itself refers to targetId is removed whole. Any other
						// profiler has the reference removed from inside it.
						if (parentProfiler.isReferenceTo(targetId))
							parentProfilers.remove(i);
						else
							parentProfiler.deleteReference(targetId);
					}
				}
			}
		}
	}

	public void renameReference(String renamedReference, String newReference) {
		if (log.isEntryExitEnabled())
			log.entering(ConditionalActionList.class.getName(), "renameReference", new String[] {renamedReference, newReference});
		
		// First pass it back to the superclass
		super.renameReference(renamedReference, newReference);
		
		// Now deal with the profilers:
		Vector parentProfilers = getIBindingProfilers();
		if (parentProfilers != null) {
			for (int i = 0; i < parentProfilers.size(); i++) {
				IBindingProfiler parentProfiler = (IBindingProfiler) parentProfilers.elementAt(i);
				parentProfiler.renameReference(renamedReference, newReference);
			}
		}		
	}
	
	/**
	 * Create a ConditionalActionList XML Object with the given tag name.
	 * @param tagName The tag name of this XML object.
	 */
	public ConditionalActionList(String tagName) {
		super();
		setTagName(tagName);
	}

	/**
	 * @return the default xml tag name for this object
	 */
	public String getDefaultTagName() {
		return "otherwiseActions";
	}

	/**
	 * <p>prints this object in string representation</p>
	 * @return String - string representation of this object
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ConditionalActionList@");
		sb.append(System.identityHashCode(this));
		sb.append(" bindingProfilers=");
		// Reads the field directly, so this prints null when no profiler vector exists yet and
		// does not create one.
		sb.append(this.iBindingProfilers);
		sb.append(" super=");
		sb.append(super.toString());
		sb.append("]");
		return sb.toString();
	}
}
