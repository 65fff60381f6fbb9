/*
 * Holds a rule's ordering choice, an order-type string plus a Vector of SortStatement objects, and
 * writes it to a DOM element as an "orderType" attribute with one child per sort statement.
 * setOrderType drops the sort list whenever the type is not "sort", so the list lasts only while
 * the type is "sort", and init and reset rely on this by setting "none". getSortStatements creates
 * an empty list on demand, so callers can add to it at any time.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class OrderGroup extends RuleArtifact {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Sample Vendor, 5724-E76 and 5724-E77, "
            + "(C) Copyright Sample Vendor 2001, 2004 - All Rights reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Sample Vendor";

    private static final Logger log = LogFactory.getLog(OrderGroup.class);

    protected String orderType;
    protected Vector sortStatements;

    /**
     * An empty order type counts as data as well, since only null and "none" are excluded; a
     * non-empty sort list also counts whatever the type is.
     */
    public boolean hasData() {
    	if(log.isEntryExitEnabled()) log.entering(OrderGroup.class.getName(),"hasData");
        boolean hasData = ((orderType != null) && !("none".equals(orderType))) ||
        ((sortStatements != null) && !(sortStatements.isEmpty()));
     if(log.isEntryExitEnabled()) log.exiting(OrderGroup.class.getName(),"hasData",new Boolean(hasData));
        return hasData;
    }

    public void generateContentsToDOM(Element domElement) {
    	if(log.isEntryExitEnabled()) log.entering(OrderGroup.class.getName(),"generateContentsToDOM");
        String orderType = getOrderType();
        if(orderType != null && orderType.length() > 0) {
            domElement.setAttribute("orderType", orderType);
        }

        // getSortStatements creates the list if it is absent, so this never sees null; each
        // statement writes itself under domElement in list order.
        Vector sortStatements = getSortStatements();

        if(sortStatements != null) {
            for ( int i = 0; i < sortStatements.size(); i++) {
                SortStatement sortStatement = (SortStatement) sortStatements.elementAt(i);
                sortStatement.generateToDOMParent(domElement);
            }
        }

    }

    public String getOrderType() {
       return orderType;
    }

    /**
     * Recreates an empty list after setOrderType has dropped it, so a list filled here under a
     * type other than "sort" persists until the next setOrderType call.
     */
    public Vector getSortStatements() {
       if(log.isEntryExitEnabled()) log.entering(OrderGroup.class.getName(),"getSortStatements");
   		if(sortStatements == null){
			sortStatements = new Vector();
		}
		if(log.isEntryExitEnabled()) log.exiting(OrderGroup.class.getName(),"getSortStatements", sortStatements);
		return sortStatements;
    }
    public boolean hasSortCriteria() {
    	return getSortStatements().size() > 0;
    }

    protected void init() {

        super.init();
        // Setting "none" also clears any sort statements through setOrderType.
        setOrderType("none");

    }

    /**
     * Sets the type before building the list because setOrderType discards the list for types
     * other than "sort"; the list built afterward is kept whatever the type, with the
     * sortStatement children read in document order.
     */
    public void initializeFromDOM(Element domElement) {
    	if(log.isEntryExitEnabled()) log.entering(OrderGroup.class.getName(),"initializeFromDOM");
        // Initialize the orderType attribute
        setOrderType(domElement.getAttribute("orderType"));

        // Initialize the list of sort statements
        sortStatements = new Vector();
        Enumeration reps = getDOMChildElements(domElement, "sortStatement").elements();
        while (reps.hasMoreElements()) {
            Element sortStatementElement = (Element) reps.nextElement();
            SortStatement sortStatement = new SortStatement();
            sortStatements.addElement(sortStatement);
            sortStatement.initializeFromDOM(sortStatementElement);
        }
    }

    public void reset() {
    	if(log.isEntryExitEnabled()) log.entering(OrderGroup.class.getName(),"reset");
       // Only the type is reset; setOrderType then discards the sort statements as well.
       setOrderType("none");
    }

    /**
     * Any value other than exactly "sort", including null and "", clears the sort statements.
     */
    public void setOrderType(String orderType) {
       this.orderType = orderType;
       if(!"sort".equals(orderType))
       {
       		setSortStatements(null);
       }
    }


    public void setSortStatements(Vector sortStatements) {
        this.sortStatements = sortStatements;
    }
    
    public String getDefaultTagName() {
        return "orderStatements";
    }

    /**
     * "none", "random" and "order type randomize" are valid by themselves; "sort" needs at least
     * one statement. Examples: "sort" with an empty list gives false, "sort" with one statement
     * gives true, and "" or null gives false.
     */
    public boolean isValid() {
        if(log.isEntryExitEnabled()) log.entering(OrderGroup.class.getName(),"isValid");
        
        boolean result = false;
        boolean orderTypeValid = (orderType!= null && !("".equals(orderType)));
        boolean validSelectedOrderType = (orderTypeValid && (orderType.equals("none") || orderType.equals("random") || orderType.equals("order type randomize")));
        if(orderTypeValid){
	        if(validSelectedOrderType){
	        	result = true;
	        }
        }
        
        result |= "sort".equals(orderType) && sortStatements != null && !sortStatements.isEmpty(); 
        
        if(log.isEntryExitEnabled()) log.exiting(OrderGroup.class.getName(),"isValid",new Boolean(result));
        return result;
    }
}
