/*
 * Holds three string fields, id, value and type, and moves them between this object and a DOM
 * element. generateContentsToDOM writes each field that is non-null and non-empty as an attribute
 * of the given element, and initializeFromDOM reads all three back from that element's attributes.
 * hasData needs any one field to be non-empty, while isValid needs all three.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import org.w3c.dom.Element;

public class KeyField extends RuleArtifact {
private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
private final static com.ibm.websphere.personalization.log.Logger log = com.ibm.websphere.personalization.log.LogFactory.getLog(KeyField.class);
private static final String copyright = "Licensed Materials - Property of IBM\n\n5724-B88\n\n\u00a9 Copyright IBM Corp.  2001, 2002";
@Override
public String getDefaultTagName () {
	return "keyField";
}
public void generateContentsToDOM (Element parent) {
	if (log.isEntryExitEnabled()) log.entering(KeyField.class.getName(), "generateContentsToDOM");
	if (id != null && id.length() > 0)
		parent.setAttribute ("id", id);
	if (value != null && value.length() > 0)
		parent.setAttribute ("value", value);
	if (type != null && type.length() > 0)
		parent.setAttribute("type", type);
}
public void initializeFromDOM (Element parent) {
	if (log.isEntryExitEnabled()) log.entering(KeyField.class.getName(), "initializeFromDOM");
	// Each field is overwritten, so a missing attribute replaces any earlier value with the empty
	// string that DOM getAttribute returns for it. hasData and isValid treat that the same as
	// null.
	id = parent.getAttribute("id");
	value = parent.getAttribute("value");
	type = parent.getAttribute("type");
}
	public String getId () {
		return id;
	}
	public String getType () {
		return type;
	}
	public String getValue () {
		return value;
	}
	public void setId(String newId) {
		id = newId;
	}
	public void setType (String newType) {
		type = newType;
	}
	public void setValue (String newValue) {
		value = newValue;
	}
	public boolean hasData() {
		if (log.isEntryExitEnabled()) log.entering(KeyField.class.getName(), "hasData");
		boolean hasData=(id != null && !id.equals("")) || (value != null && !value.equals("")) || (type != null && !type.equals(""));
		if (log.isEntryExitEnabled()) log.exiting(KeyField.class.getName(), "hasData", new Boolean(hasData));
		return hasData;
	}
	public boolean isValid() {
		if (log.isEntryExitEnabled()) log.entering(KeyField.class.getName(), "isValid");
		// For example, id "a", value "1" and an empty type give hasData true but isValid false.
		boolean isValid = (type != null && !"".equals(type));
		isValid &= (value != null && !"".equals(value));
		isValid &= (id != null && !"".equals(id));
		if (log.isEntryExitEnabled()) log.exiting(KeyField.class.getName(), "isValid", new Boolean(isValid));
		return isValid;
	}
private String id;
private String value;
private String type;
}
