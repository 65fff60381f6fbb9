/*
 * Holds the one binding profiler of a binding rule and forwards queries and edits to it, answering
 * with false, empty arrays or no action when there is none. initializeFromDOM chooses the concrete
 * profiler from the child element's tag: "profiler" gives BindingProfiler and any other accepted
 * tag gives BindingInlineProfiler. deleteReference drops the whole profiler when that profiler is
 * itself the named reference, and otherwise passes the deletion down.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

public class BindingRuleParams extends AbstractRuleParams {

   private final static String COPYRIGHT =
      "Licensed Materials - Property of Examplesoft, 5724-E76 and 5724-E77, " +
      "(C) Copyright Examplesoft 2001, 2004 - All Rights reserved. " +
      "US Government Users Restricted Rights - Use, duplication or disclosure " +
      "restricted by GSA ADP Schedule Contract with Examplesoft.";

   static private Logger log = LogFactory.getLog(BindingRuleParams.class);
   private final static String copyright =
      "Licensed Materials - Property of Examplesoft\n" +
      "\n" +
      "5724-B88\n" +
      "\n" +
      "\u00a9 Copyright Examplesoft  2001, 2002";

   /**
    * Null means no profiler; setIBindingProfiler and replaceIBindingProfiler both assign it
    * directly.
    */
   protected IBindingProfiler bindingProfiler;

   public boolean hasData() {
      if (log.isEntryExitEnabled()) log.entering(BindingRuleParams.class.getName(), "hasData");
      // The cast requires the profiler to extend AbstractBindingProfiler, as both classes created
      // in initializeFromDOM do.
      boolean hasData = bindingProfiler != null && ((AbstractBindingProfiler)bindingProfiler).hasData();
      if (log.isEntryExitEnabled()) log.exiting(BindingRuleParams.class.getName(), "hasData", new Boolean(hasData));
      return hasData;
   }

   public void generateContentsToDOM(org.w3c.dom.Element parent) {
      if (log.isEntryExitEnabled()) log.entering(BindingRuleParams.class.getName(), "generateContentsToDOM");
      // With no profiler nothing is written into parent.
      if (bindingProfiler != null) {
         bindingProfiler.generateToDOMParent(parent);
      }

   }

   public IBindingProfiler getIBindingProfiler() {
      return bindingProfiler;
   }

   public void setIBindingProfiler(IBindingProfiler bindingProfiler) {
      this.bindingProfiler = bindingProfiler;
   }

   public boolean hasTypedActions(Hashtable actionProps) {
      IBindingProfiler bp = getIBindingProfiler();
      return (bp != null && bp.hasTypedActions(actionProps));
   }

   public void initializeFromDOM(org.w3c.dom.Element rootElement) {
      if (log.isEntryExitEnabled()) log.entering(BindingRuleParams.class.getName(), "initializeFromDOM");
      Vector blockTypes = new Vector();
      blockTypes.addElement("profiler");
      blockTypes.addElement("inlineProfiler");

      // Only these two tag names are looked for; a child with any other tag is not turned into a
      // profiler.
      Element bindingProfilerElem = getDOMChildElement(rootElement, blockTypes);
      if (bindingProfilerElem != null) {
         // Any element whose tag is not "profiler" gets a BindingInlineProfiler.
         if ("profiler".equals(bindingProfilerElem.getTagName())) {
            bindingProfiler = new BindingProfiler();

         } else {
            bindingProfiler = new BindingInlineProfiler();
         }
         // The new profiler is assigned before it reads its element, so it replaces any earlier
         // one even if loading throws.
         bindingProfiler.initializeFromDOM(bindingProfilerElem);
      } else {
         // No matching child clears any earlier profiler, so hasData and isValid then return
         // false.
         bindingProfiler = null;
      }

   }

   public boolean isValid() {
      if (log.isEntryExitEnabled()) log.entering(BindingRuleParams.class.getName(), "isValid");
      IBindingProfiler bp = getIBindingProfiler();
      // Without a profiler the params are never valid.
      boolean valid = bp != null && bp.isValid();
      if (log.isEntryExitEnabled()) log.exiting(BindingRuleParams.class.getName(), "isValid", new Boolean(valid));
      return valid;
   }

   public void replaceIBindingProfiler(IBindingProfiler newBindingProfiler) {
      bindingProfiler = newBindingProfiler;
   }

   public void resetOrderGroups() {
      IBindingProfiler bp = getIBindingProfiler();
      if (bp != null) {
         bp.resetOrderGroups();
      }
   }

   public String[] getReferencedActionNames() {
      IBindingProfiler bp = getIBindingProfiler();
      if (bp == null) {
         // A new empty array instead of null lets callers loop without a null check.
         return new String[0];
      } else {
         return bp.getReferencedActionNames();
      }
   }

   public String[] getReferencedProfilerNames() {
      IBindingProfiler bp = getIBindingProfiler();
      if (bp == null) {
         return new String[0];
      } else {
         return bp.getReferencedProfilerNames();
      }
   }

   public void deleteReference(String refName) {
      if (log.isEntryExitEnabled()) log.entering(BindingRuleParams.class.getName(), "deleteReference", new Object[]{refName});
      IBindingProfiler ibp = getIBindingProfiler();
      if (ibp != null) {
         // With a BindingProfiler named "p", deleteReference("p") removes the whole profiler,
         // while deleteReference("x") is passed to the profiler to delete inside it.
         if (ibp.isReferenceTo(refName)) {
            replaceIBindingProfiler(null);
         } else {
            ibp.deleteReference(refName);
         }
      }
   }

   public void renameReference(String oldName, String newName) {
      if (log.isEntryExitEnabled()) log.entering(BindingRuleParams.class.getName(), "renameReference", new String[]{oldName, newName});
      IBindingProfiler ibp = getIBindingProfiler();
      if (ibp != null) {
         // With no profiler a rename does nothing.
         ibp.renameReference(oldName, newName);
      }
   }

   public String getDefaultTagName() {
      return "bindingParams";
   }
}
