package com.ibm.websphere.personalization.ui.rules.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This interface is the abstract superclass of condition statements. It is
 * called out as an interface because conditions are not factored into the
 * class hiearchy in the most efficient way possible.
 */
public interface IConditionStatement {
	/**
	 * As an interface field, this string is implicitly public, static and final, so every
	 * implementing class inherits it.
	 */
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Copies the XML represented by this object to an XML element.
	 *
	 * @param parent org.w3c.dom.Node Parent DOM element.
	 */
	public void generateToDOMParent(Node parent);
	/**
	 * No contract is documented here; each implementation decides which content name it reports.
	 */
	public String getContentName();
	/**
	 * Returns information regarding whether any data has been entered into this
	 * condition statement.
	 *
	 * @return boolean
	 */
	public boolean hasData();
	/**
	 * This method indicates if there is more than one condition statement in the sentence.
	 *
	 * @return boolean
	 */
	public boolean hasMoreThanOneConditionStatement();
	/**
	 * Reinitializes this object from a DOM structure.
	 *
	 * @param element org.w3c.dom.Element DOM data.
	 */
	public void initializeFromDOM(Element element);

	/**
	 * Indicates whether or not this statement is a parent group.
	 *
	 * @return boolean
	 */
	public boolean isConditionGroup();
	/**
	 * Indicates whether or not this statement is valid. This method should
	 * return false if the data represented in the statement does not form
	 * a valid sentence.
	 *
	 * @return boolean True if this is a valid statement.
	 */
	public boolean isValid();

	
}
