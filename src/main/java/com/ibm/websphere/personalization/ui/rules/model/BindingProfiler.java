/*
 * Holds a binding profiler that refers to another profiler by name, stored as the "name"
 * attribute, and creates plain RuleBindings. Changing the name clears each binding's copied
 * profiles. The name is also prepended to the inherited referenced names, renamed along with
 * inherited references, and matched in isReferenceTo, which BindingRuleParams.deleteReference uses
 * to drop the whole profiler.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;

import org.w3c.dom.Element;

public class BindingProfiler extends AbstractBindingProfiler {

   private final static String COPYRIGHT =
      "Licensed Materials - Property of Examplesoft, 5724-E76 and 5724-E77, " +
      "(C) Copyright Examplesoft 2001, 2004 - All Rights reserved. " +
      "US Government Users Restricted Rights - Use, duplication or disclosure " +
      "restricted by GSA ADP Schedule Contract with Examplesoft.";

   static private Logger log = LogFactory.getLog(BindingProfiler.class);

   private final static String copyright =
      "Licensed Materials - Property of Examplesoft\n" +
      "\n" +
      "5724-B88\n" +
      "\n" +
      "\u00a9 Copyright Examplesoft  2001, 2002";

   /**
    * Null until a name is set; setProfilerName never stores null, but it can store an empty
    * string.
    */
   private String _profilerName;

   public BindingProfiler() {}

   public boolean hasData() {
      // An empty name counts as data: after loading an element with no "name" attribute the name
      // is "" and this returns true.
      return _profilerName != null;
   }

   public IRuleBinding createRuleBinding() {
      return new RuleBinding();
   }

   public void generateContentsToDOM(Element element) {
      if (log.isEntryExitEnabled()) log.entering(BindingProfiler.class.getName(), "generateContentsToDOM");
      // An empty name writes no attribute, and reading that element back gives "" again.
      if (_profilerName != null && _profilerName.length() > 0) {
         element.setAttribute("name", _profilerName);
      }

      super.generateContentsToDOM(element);
   }

   public String getChildBindingTagName() {
      return "binding";
   }

   public String getProfilerName() {
      return _profilerName;
   }

   public void initializeFromDOM(Element element) {
      if (log.isEntryExitEnabled()) log.entering(BindingProfiler.class.getName(), "initializeFromDOM");
      // DOM getAttribute returns "" for a missing attribute, so the name becomes "" rather than
      // null.
      setProfilerName(element.getAttribute("name"));
      super.initializeFromDOM(element);
   }

   public void resetProfileNames() {
   }

   public void setProfilerName(String profilerName) {
      if (log.isEntryExitEnabled()) log.entering(BindingProfiler.class.getName(), "setProfilerName", new Object[]{profilerName});
      // If the profiler name is different from the current name...
      // reset the 'copied names' as they are no longer valid
      if (profilerName != null && !profilerName.equals(_profilerName)) {
         // A null argument or the same name leaves everything as it is; only a real change clears
         // the profiles, and each binding must be a RuleBinding or the cast throws.
         _profilerName = profilerName;
         for(Enumeration e = getIRuleBindings().elements();e.hasMoreElements();) {
            ((RuleBinding)e.nextElement()).setProfiles(null);
         }
      }
   }

   public String[] getReferencedProfilerNames() {
      String[] profilerNames = null;

      if (log.isEntryExitEnabled()) log.entering(BindingProfiler.class.getName(), "getReferencedProfilerNames");

      // The inherited names come first, then this profiler's own name is put in front: inherited
      // {"a","b"} with name "p" gives {"p","a","b"}; an empty name adds nothing.
      profilerNames = super.getReferencedProfilerNames();
      String mainProfileName = getProfilerName();
      if (mainProfileName != null && mainProfileName.length() > 0) {
         String[] temp = new String[profilerNames.length+1];
         temp[0] = getProfilerName();
         System.arraycopy(profilerNames, 0, temp, 1, profilerNames.length);
         profilerNames = temp;
      }

      if (log.isEntryExitEnabled()) log.exiting(BindingProfiler.class.getName(), "getReferencedProfilerNames", profilerNames);
      return profilerNames;
   }

   public void deleteReference(String name) {
      super.deleteReference(name);
   }

   public void renameReference(String oldName, String newName) {
      if (log.isEntryExitEnabled()) log.entering(BindingProfiler.class.getName(), "renameReference", new Object[]{oldName, newName});
      super.renameReference(oldName, newName);
      String profilerName = getProfilerName();
      // The inherited references are renamed first. Then the profiler's own name is matched
      // exactly, as in isReferenceTo.
      if (profilerName != null && profilerName.equals(oldName)) {
         // Assigned directly rather than through setProfilerName, so the bindings' profiles are
         // kept across a rename.
         _profilerName = newName;
      }
   }

   public boolean isReferenceTo(String name) {
      // Exact, case-sensitive match; a null name never matches.
      return _profilerName != null && _profilerName.equals(name);
   }

   public IRuleBinding createRuleBinding(String tagName) {
      return new RuleBinding(tagName);
   }

   public String getDefaultTagName() {
      // Matches the tag that BindingRuleParams.initializeFromDOM uses to choose this class.
      return "profiler";
   }
   public String toString() {
      StringBuffer b = new StringBuffer();

      b.append("[BindingProfiler@");
      b.append(System.identityHashCode(this));

      b.append(" profilerName=");
      b.append(_profilerName);
      b.append("]");

      return b.toString();
   }
}
