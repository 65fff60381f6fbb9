package com.ibm.websphere.personalization.ui.rules.model;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This interface is the abstract superclass of rule bindings.
 */
public interface IRuleBinding {
	/**
	 * As an interface field, this string is implicitly public, static and final, and every binding
	 * class inherits it.
	 */
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Copies the XML represented by this object to an XML element.
	 *
	 * @param parent org.w3c.dom.Node Parent DOM element.
	 */
	public void generateToDOMParent(Node parent);

	/**
	 * get the binding list
	 */
	public ConditionalActionList getBindingList();

	/**
	 * Takes both a Vector and a Hashtable of types; the implementation decides which typed actions
	 * count.
	 */
	public boolean hasOtherTypedActions(Vector v, java.util.Hashtable types);

	/**
	 * References are identified only by their name string; renameReference takes the old name and
	 * the new name.
	 */
	public void deleteReference(String name);
	public void renameReference(String oldName, String newName);
	public boolean hasTypedActions(java.util.Hashtable types);
	/**
	 * Reinitializes this object from a DOM structure.
	 *
	 * @param element org.w3c.dom.Element DOM data.
	 */
	public void initializeFromDOM(Element element);

	/**
	 * Returns true if no conditions are set; false otherwise.
	 *
	 * @return boolean
	 */
	public boolean isEmpty();

	/**
	 * Indicates whether or not this statement is valid. This method should
	 * return false if the data represented in the statement does not form
	 * a valid sentence.
	 *
	 * @return boolean True if this is a valid statement.
	 */
	public boolean isValid();

	/**
	 * Copies all relevant information from another binding into this one.
	 *
	 * @param binding IRuleBinding
	 */
	public void pseudoCopyFrom(IRuleBinding binding);

	public void removeAllTypedActions(Hashtable types);
	/**
	 * Resets this object. If the object is a SimpleBinding, the attributes
	 * are set to null. If the objects is an InlineBinding, the operation and
	 * the operand attributes are set to null.
	 *
	 */
	public void reset();

	public void resetOrderGroups();
	
	/**
	 * Both return plain name arrays rather than the referenced objects.
	 */
	public String[] getReferencedActionNames();
	public String[] getReferencedProfilerNames();

}
