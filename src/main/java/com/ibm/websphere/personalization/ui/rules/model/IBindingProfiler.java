package com.ibm.websphere.personalization.ui.rules.model;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Interface for managing a set of Binding Rules together with associated
 * Action Sets
 */
public interface IBindingProfiler {
    final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Generate the XML for this profiler to a parent XML element.
     */
    void generateToDOMParent(Node parentNode);

    /**
     * @return ActionList
     */
    ActionList getAlwaysActionList();

    /**
     * @return Vector
     */
    Vector getIRuleBindings();

    /**
     * @return An OrderGroup.
     */
    OrderGroup getOrderGroup();

    /**
     * @return The otherwise List.
     */
    ConditionalActionList getOtherwiseList();

    /**
     * Tells whether a list has any action of the specified types.
     * @param  sourceList source action list.
     * @param  actionTypes source action types.
     * @return boolean true if the source list has actions of the specified types.
     */
    boolean hasOtherTypedActions(Vector sourceList, Hashtable actionTypes);

    /**
     * Tells whether a list has any action of the specified types.
     * @param  actionTypes source action types.
     * @return boolean true if the source list has actions of the specified types.
     */
    boolean hasTypedActions(Hashtable actionTypes);

    /**
     * Initialize from the XML data.
     * @param profilerElement 
     */
    void initializeFromDOM(Element profilerElement);

    /**
     * Is this a valid profiler?
     */
    boolean isValid();

    /**
     * Seed the content of this object with the content from another.
     * @param templateProfiler
     */
    void pseudoCopyFrom(IBindingProfiler templateProfiler);

    /**
     * Remove the specified actions.
     * @param actionTypes
     */
    void removeAllTypedActions(Hashtable actionTypes);

    /**
     * ConditionalActionList calls this only on profilers whose isReferenceTo returned false. A
     * profiler that refers to the target is dropped instead.
     */
    public void deleteReference(String targetId);

    public void renameReference(String renamedReference, String newReference);

    /**
     * True makes the owning ConditionalActionList remove this whole profiler during
     * deleteReference.
     */
    public boolean isReferenceTo(String targetName);

    void reset();

    void resetOrderGroups();

    /**
     * Must not return null: ConditionalActionList reads the array length to merge the names of all
     * profilers.
     */
    String[] getReferencedActionNames();

    String[] getReferencedProfilerNames();
}
