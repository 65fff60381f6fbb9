/*
 * A Rule whose parameters are a BindingRuleParams; nearly every method casts getRuleParams() and
 * hands the call to it. initializeFromDOM requires exactly one "bindingParams" element under the
 * root and builds new params from it, and the casts elsewhere rely on the params being of that
 * type. getRuleReferenceNames merges the action and profiler names the params report into one
 * Vector.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PznContext;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BindingRule extends Rule {

   private final static String COPYRIGHT =
      "Licensed Materials - Property of Examplesoft, 5724-E76 and 5724-E77, " +
      "(C) Copyright Examplesoft 2001, 2004 - All Rights reserved. " +
      "US Government Users Restricted Rights - Use, duplication or disclosure " +
      "restricted by GSA ADP Schedule Contract with Examplesoft.";

   static private Logger log = LogFactory.getLog(BindingRule.class);

   public BindingRule(com.ibm.websphere.personalization.resources.Resource resource,
                      PznContext context) {
      super(resource, context);
   }

   public BindingRule(String name,
                      PznContext context) {
      super(name, context);
   }

   public boolean hasData() {
      if (log.isEntryExitEnabled()) log.entering(BindingRule.class.getName(), "hasData");
      // The cast assumes the params are a BindingRuleParams, as initializeFromDOM creates; any
      // other type throws ClassCastException.
      boolean hasData = ((BindingRuleParams) getRuleParams()).hasData();
      if (log.isEntryExitEnabled()) log.exiting(BindingRule.class.getName(), "hasData", new Boolean(hasData));
      return hasData;
   }

   public IBindingProfiler getIBindingProfiler() {
      return ((BindingRuleParams)getRuleParams()).getIBindingProfiler();
   }

   public boolean hasTypedActions(Hashtable actionTypeNames) {
      return ((BindingRuleParams)getRuleParams()).hasTypedActions(actionTypeNames);
   }

   public boolean isValid() {
      if (log.isEntryExitEnabled()) log.entering(BindingRule.class.getName(), "isValid");
      // No cast is needed here; for binding params this is false whenever no profiler is set.
      boolean valid = getRuleParams().isValid();
      if (log.isEntryExitEnabled()) log.exiting(BindingRule.class.getName(), "isValid", new Boolean(valid));
      return valid;
   }

   public void replaceIBindingProfiler(IBindingProfiler bindingProfiler) {
      ((BindingRuleParams)getRuleParams()).replaceIBindingProfiler(bindingProfiler);
   }

   public void resetOrderGroups() {
      ((BindingRuleParams)getRuleParams()).resetOrderGroups();
   }

   public String[] getReferencedActionNames() {
      return ((BindingRuleParams)getRuleParams()).getReferencedActionNames();
   }

   public String[] getReferencedProfilerNames() {
      return ((BindingRuleParams)getRuleParams()).getReferencedProfilerNames();
   }

   public Vector getRuleReferenceNames() {
      if (log.isEntryExitEnabled()) log.entering(BindingRule.class.getName(), "getRuleReferenceNames");
      // Action names go in first, then profiler names, with duplicates kept: actions {"A"} and
      // profilers {"P","Q"} give [A, P, Q]. A null array adds nothing.
      Vector names = new Vector();
      String[] actionNames = getReferencedActionNames();
      if (actionNames != null) {
         for(int i=0;i<actionNames.length;i++)
            names.addElement(actionNames[i]);
      }
      String[] profileNames = getReferencedProfilerNames();
      if (profileNames != null) {
         for(int i=0;i<profileNames.length;i++)
            names.addElement(profileNames[i]);
      }

      if (log.isEntryExitEnabled()) log.exiting(BindingRule.class.getName(), "getRuleReferenceNames", names);
      return names;
   }

   /**
    * When the profiler itself is the named reference, the params drop the whole profiler rather
    * than deleting inside it.
    */
   public void deleteReference(String refName) {
      if (log.isEntryExitEnabled()) log.entering(BindingRule.class.getName(), "deleteReference", new Object[]{refName});
      ((BindingRuleParams)getRuleParams()).deleteReference(refName);
   }

   public void renameReference(String oldName, String newName) {
      if (log.isEntryExitEnabled()) log.entering(BindingRule.class.getName(), "renameReference", new String[]{oldName, newName});
      ((BindingRuleParams)getRuleParams()).renameReference(oldName, newName);
   }

   protected void initializeFromDOM(org.w3c.dom.Element rootElement) {
      // getElementsByTagName searches all descendants, not only direct children, so a nested
      // "bindingParams" also counts; zero or two or more matches throw IllegalStateException.
      NodeList nodes = rootElement.getElementsByTagName("bindingParams");
      if (nodes.getLength() != 1) {
         throw new IllegalStateException("The XML does not match that expected for binding rules");
      } else {
         // Replaces any previous params object with a new one loaded from the single element.
         _ruleParams = new BindingRuleParams();
         Element currElement = (Element) nodes.item(0);
         _ruleParams.initializeFromDOM(currElement);
      }
   }
}
