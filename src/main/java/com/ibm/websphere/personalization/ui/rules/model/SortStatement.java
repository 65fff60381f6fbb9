/*
 * Holds one sort criterion, a sort order and a property name, and round-trips it through the
 * attributes of a DOM element. init presets the order to "ascending". Values read back from an
 * element replace both fields, and isValid needs both to be non-empty.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;

public class SortStatement extends RuleArtifact
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final Logger log = LogFactory.getLog ( SortStatement.class );


private static final String copyright = "Licensed Materials - Property of IBM\n\n5724-B88\n\n\u00a9 Copyright IBM Corp.  2001, 2002";

protected String sortOrder;
protected String propertyName;

public boolean hasData() {
if (log.isEntryExitEnabled()) {
  log.entering(SortStatement.class.getName(), "hasData"); }

	// A locked statement counts as having data even when both fields are null; after init, the
	// "ascending" default alone makes this true.
	boolean retVal = ( sortOrder != null || propertyName != null || this.isLocked() );

	if (log.isEntryExitEnabled()) {
		log.exiting(SortStatement.class.getName(),
				      "hasData", new Boolean(retVal)); }
	return(retVal);
}
public void generateContentsToDOM(Element elem) {

  if (log.isEntryExitEnabled()) {
      log.entering(SortStatement.class.getName(), "generateContentsToDOM"); }

  String sOrder = getSortOrder();
  // Empty or null values are skipped, so an empty attribute is never written.
  if (sOrder != null && sOrder.length() > 0) {
    elem.setAttribute("sortOrder", sOrder);
  }

  String name = getPropertyName();
  if (name != null && name.length() > 0) {
    elem.setAttribute("propertyName", name);
  }
}

protected void init() {
  super.init();

  // Supplies the default order, so a statement built without an explicit order still counts as
  // ascending.
  this.setSortOrder("ascending");
}
public void initializeFromDOM(Element elem) {

  if (log.isEntryExitEnabled()) {
      log.entering(SortStatement.class.getName(), "initializeFromDOM"); }

  // DOM getAttribute returns "" for a missing attribute, so an element without "propertyName" or
  // "sortOrder" sets that field to "", not null. This replaces the "ascending" default and makes
  // isValid false.
  String propertyName = elem.getAttribute("propertyName");
  this.setPropertyName(propertyName);
  String order = elem.getAttribute("sortOrder");
  this.setSortOrder(order);
}

public String getDefaultTagName() {
  return "sortStatement";
}
public String getPropertyName() {
    return propertyName;
}
public String getSortOrder() {
    return sortOrder;
}
public void setPropertyName(String newPropertyName) {
    propertyName = newPropertyName;
}
public void setSortOrder(String newSortOrder) {
    sortOrder = newSortOrder;
}
/********************************************************************
* Returns TRUE if this sort statement is valid.
**********************************************************************/
public boolean isValid()
{
	if (log.isEntryExitEnabled())
         log.entering 
            (	SortStatement.class.getName(),
	        	"isValid"
            );   

	boolean retBool = true;

  // a sort order and a property name MUST be specified
  if ((sortOrder == null) || "".equals(sortOrder) || (propertyName == null) || "".equals(propertyName)) {
    retBool = false;
  }


	if (log.isEntryExitEnabled()) {
	   log.exiting 
	      (	SortStatement.class.getName(),
	           "isValid",
		   new Boolean (retBool)
		); 
	}  
	return retBool;


}
}
