/*
 * Adds an optional order group and an optional limit statement to the action parameters handled by
 * ActionTypeParams. Reading and writing always run the parent's step first, then the order group,
 * then the limit statement. Each part is read only if its child element exists and is otherwise
 * set to null. Each part is written only if it is non-null and valid. hasData and hasSortCriteria
 * treat a null part as contributing nothing.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;

public abstract class ReturnContentActionParams extends ActionTypeParams {
    private static final String COPYRIGHT = "Licensed Materials - Property of Acme, 5724-E76 and 5724-E77, (C) Copyright Acme Ltd. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";
    private static final Logger log = LogFactory.getLog(ReturnContentActionParams.class);
    /**
     * Read from an "orderStatements" child element; null when that child is absent.
     */
    protected OrderGroup orderGroup;
    /**
     * Read from a "limitStatement" child element; null when that child is absent.
     */
    protected LimitStatement limitStatement;


/**
 * Returns whether the order group or the limit statement contains data.
 * @return boolean whether we have data
 */
    public boolean hasData() {
        if (log.isEntryExitEnabled()) {
            log.entering(ReturnContentActionParams.class.getName(), "hasData");
        }
        
        // && binds tighter than ||, so this reads as (order group present with data) or (limit
        // statement present with data); each null check runs before the call it guards.
        boolean result = (getOrderGroup() != null && getOrderGroup().hasData()) ||
                          getLimitStatement() != null &&
                          getLimitStatement().hasData(); 
        if (log.isEntryExitEnabled()) {
            log.exiting(ReturnContentActionParams.class.getName(), "hasData", new Boolean(result));
        }
        return result;
    }

    public void generateContentsToDOM(Element element) {
          if (log.isEntryExitEnabled()) {
              log.entering(ReturnContentActionParams.class.getName(), "generateContentsToDOM");
          }
          // The parent's contents are written first, so they precede the order and limit children
          // within the element.
          super.generateContentsToDOM(element);
          // A part that is present but invalid is left out of the output, so reading that output
          // back sets the field to null.
          if (orderGroup!=null && orderGroup.isValid())
              orderGroup.generateToDOMParent(element);
          if (limitStatement!=null && limitStatement.isValid())
              limitStatement.generateToDOMParent(element);
       
    }

	public void initializeFromDOM(Element element) {
        if (log.isEntryExitEnabled()) {
            log.entering(ReturnContentActionParams.class.getName(), "initializeFromDOM");
        }
	    // Runs the parent's reading before this class's own children are read.
	    super.initializeFromDOM(element);
	    // The child tag is "orderStatements" even though the field holds an OrderGroup.
	    Element orderGroupElement = getDOMChildElement(element, "orderStatements");
        if (orderGroupElement != null) {
            orderGroup = new OrderGroup();
            orderGroup.initializeFromDOM(orderGroupElement);
        }
        else
            orderGroup = null;
        
        Element limitStatementElement = getDOMChildElement(element, "limitStatement");
        if (limitStatementElement != null) {
            limitStatement = new LimitStatement();
            limitStatement.initializeFromDOM(limitStatementElement);
        }
        else
            limitStatement = null;
	}

/**
 * Returns whether the current action params have sort criteria.
 * @return boolean whether they have sort criteria
 */
	public boolean hasSortCriteria() {
        if (log.isEntryExitEnabled()) {
            log.entering(ReturnContentActionParams.class.getName(), "hasSortCriteria");
        }
		boolean result = false;
		// Read through the getter, so a subclass override of getOrderGroup decides the answer; a
		// null group means no sort criteria.
		OrderGroup orderGroup = getOrderGroup();
		if (orderGroup!=null)
			result = orderGroup.hasSortCriteria();
        if (log.isEntryExitEnabled()) {
            log.exiting(ReturnContentActionParams.class.getName(), "hasSortCriteria", new Boolean(result));
        }
		return result;
	}

	/**
	 * Method getOrderGroup.
	 * @return OrderGroup
	 */
	public OrderGroup getOrderGroup() {
		return orderGroup;
	}

	/**
	 * Method setOrderGroup.
	 * @param orderGroup The orderGroup to set
	 */
	public void setOrderGroup(OrderGroup orderGroup) {
		// Accepts null, which hasData, hasSortCriteria and generateContentsToDOM all treat as no
		// order group.
		this.orderGroup = orderGroup;
	}

	/**
	 * Method getLimitStatement.
	 * @return LimitStatement
	 */
	public LimitStatement getLimitStatement() {
		return limitStatement;
	}

	/**
	 * Method setLimitStatement.
	 * @param limitStatement The limitStatement to set
	 */
	public void setLimitStatement(LimitStatement limitStatement) {
		// Accepts null, which hasData and generateContentsToDOM treat as no limit statement.
		this.limitStatement = limitStatement;
	}

}
