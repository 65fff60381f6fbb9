/*
 * Holds the UpdateCondition objects of an update action and moves them between this object and a
 * DOM element. The content written and read by the parent ActionTypeParams comes first. Conditions
 * are then written after it, or read from child elements named updateActionCondition into a new
 * Vector. getUpdateConditions creates an empty Vector on first use, so hasData, isValid and
 * getContentName work on an empty list rather than null. setUpdateConditions stores the caller's
 * Vector itself, so later changes to either are shared.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class represents a collection of update action conditions in a java bean abstraction.  
 * It uses a Vector to represent a list of UpdateCondition objects.  
 */
public class UpdateActionParams extends ActionTypeParams {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
            + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Logger log = LogFactory.getLog(UpdateActionParams.class);

    private static final String copyright =
        "Licensed Materials - Property of IBM\n\n"
            + "5724-B88\n\n"
            + "\u00a9 Copyright IBM Corp.  2001, 2002";

    /**
     * Null until getUpdateConditions, initializeFromDOM or setUpdateConditions assigns it;
     * elements are expected to be UpdateCondition.
     */
    protected Vector updateActionConditions;

    public void generateContentsToDOM(Element element) {

        if (log.isEntryExitEnabled()) {
            log.entering(UpdateActionParams.class.getName(), "generateContentsToDOM");
        }

        super.generateContentsToDOM(element);

        // Going through the getter turns a null field into an empty Vector, so nothing beyond the
        // parent content is written when there are no conditions.
        Vector ucv = getUpdateConditions();

        if (ucv != null) {

            Enumeration e = ucv.elements();

            while (e.hasMoreElements()) {

                UpdateCondition condition = (UpdateCondition) e.nextElement();
                condition.generateToDOMParent(element);

            }
        }
    }

    public String getContentName() {

        String contentName = "";

        Vector ucs = getUpdateConditions();

        // The content name comes from the first condition only. If that element is not an
        // UpdateCondition, the cast error is swallowed and "" is returned.
        if (ucs.size() > 0) {
            try {
                contentName = ((UpdateCondition) ucs.firstElement()).getContentName();
            } catch (ClassCastException e) {
            }
        }

        return contentName;
    }

    public Vector getUpdateConditions() {

        if (log.isEntryExitEnabled()) {
            log.entering(UpdateActionParams.class.getName(), "getUpdateConditions");
        }

        if (updateActionConditions == null) {
            updateActionConditions = new Vector();
        }

        if (log.isEntryExitEnabled()) {
            log.exiting(
                UpdateActionParams.class.getName(),
                "getUpdateConditions",
                updateActionConditions);
        }

        return updateActionConditions;
    }

    public boolean hasData() {

        if (log.isEntryExitEnabled()) {
            log.entering(UpdateActionParams.class.getName(), "hasData");
        }

        boolean result = false;

        Enumeration e = getUpdateConditions().elements();

        // Stops at the first condition that has data; an empty list gives false.
        while (e.hasMoreElements() && !result) {
            result = result || ((UpdateCondition) e.nextElement()).hasData();
        }

        if (log.isEntryExitEnabled()) {
            log.exiting(UpdateActionParams.class.getName(), "hasData", new Boolean(result));
        }

        return result;
    }

    public void initializeFromDOM(Element element) {

        if (log.isEntryExitEnabled()) {
            log.entering(UpdateActionParams.class.getName(), "initializeFromDOM");
        }

        super.initializeFromDOM(element);

        // Replaces rather than appends to any conditions held before, keeping the order of the DOM
        // children.
        updateActionConditions = new Vector();

        Vector clist = getDOMChildElements(element, "updateActionCondition");

        for (Enumeration e = clist.elements(); e.hasMoreElements();) {
            Element condElem = (Element) e.nextElement();

            UpdateCondition condition = new UpdateCondition();

            updateActionConditions.addElement(condition);

            condition.initializeFromDOM(condElem);
        }
    }

    public boolean isValid() {

        if (log.isEntryExitEnabled()) {
            log.entering(UpdateActionParams.class.getName(), "isValid");
        }

        Vector ucs = getUpdateConditions();
        // An empty list is invalid, and the loop stops at the first invalid condition, which makes
        // the whole set invalid.
        boolean result = (ucs.size() > 0);

        for (Enumeration e = ucs.elements(); e.hasMoreElements() && result;) {
            result = result && ((UpdateCondition) e.nextElement()).isValid();
        }

        if (log.isEntryExitEnabled()) {
            log.exiting(UpdateActionParams.class.getName(), "isValid", new Boolean(result));
        }

        return result;
    }

    public String getDefaultTagName() {
        return "updateActionParams";
    }

    @Override
    public String getActionType() {
        return "update";
    }

    public void setUpdateConditions(Vector updateConditions) {
        this.updateActionConditions = updateConditions;
    }

}
