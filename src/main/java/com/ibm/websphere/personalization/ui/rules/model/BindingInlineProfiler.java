/*
 * Keeps an optional Operand for an inline binding profiler and copies the operand's property type,
 * Java type and bean name onto the InlineRuleBindings it holds. setOperand registers the profiler
 * as a property change listener on the current operand and detaches it from the previous one, so
 * later edits to the operand arrive in propertyChange, which copies the changed value to each
 * binding. initializeFromDOM rebuilds the operand from an "operand" child element before the
 * inherited state is read, and generateContentsToDOM writes the operand ahead of the inherited
 * contents. hasData depends only on the operand, while isValid combines the inherited check with
 * the operand's.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import org.w3c.dom.Element;

public class BindingInlineProfiler extends AbstractBindingProfiler
                                   implements PropertyChangeListener {

   private final static String COPYRIGHT =
      "Licensed Materials - Property of Examplesoft, 5724-E76 and 5724-E77, " +
      "(C) Copyright Examplesoft 2001, 2004 - All Rights reserved. " +
      "US Government Users Restricted Rights - Use, duplication or disclosure " +
      "restricted by GSA ADP Schedule Contract with Examplesoft.";

   static private Logger log = LogFactory.getLog(BindingInlineProfiler.class);
   private final static String copyright =
      "Licensed Materials - Property of Examplesoft\n" +
      "\n" +
      "5724-B88\n" +
      "\n" +
      "\u00a9 Copyright Examplesoft  2001, 2002";

   /**
    * Assign this through setOperand so the listener moves with the value; a direct assignment
    * leaves the profiler listening to the old operand and not to the new one.
    */
   protected Operand operand;

   public boolean hasData() {
      // A null operand, or one whose own hasData is false, means no data, whatever bindings the
      // inherited state holds.
      return operand != null && operand.hasData();
   }

   public void addRuleBinding(IRuleBinding ruleBinding) {
         super.addRuleBinding(ruleBinding);
         // The inherited add runs first, and only then does the binding take the operand's source
         // data. The cast means every binding added here must be an InlineRuleBinding, or a
         // ClassCastException is thrown after the inherited add has already run.
         Operand operand = getOperand();
         if (operand != null) {
            InlineRuleBinding binding = (InlineRuleBinding) ruleBinding;
            binding.setSourcePropertyType(operand.getPropertyType());
            binding.setSourcePropertyTypeJava(operand.getPropertyTypeJava());
            binding.setSourcePropertyName(operand.getPropertyName());
            binding.setSourceBeanName(operand.getBeanName());
         }
      }

   public IRuleBinding createRuleBinding() {
      return new InlineRuleBinding();
   }

   public void generateContentsToDOM(Element parent) {
      if (log.isEntryExitEnabled()) log.entering(BindingInlineProfiler.class.getName(), "generateContentsToDOM");
      // The operand is written into parent before the inherited contents, so it comes first among
      // the children that these two calls add.
      if (operand != null) {
         operand.generateToDOMParent(parent);
      }
      super.generateContentsToDOM(parent);
   }

   public String getChildBindingTagName() {
      return "inlineBinding";
   }

   public Operand getOperand() {
      return operand;
   }

   public void initializeFromDOM(Element element) {
      if (log.isEntryExitEnabled()) log.entering(BindingInlineProfiler.class.getName(), "initializeFromDOM");

      Element operandElement = getDOMChildElement(element, "operand");
      if (operandElement != null) {
         Operand operand = new Operand();
         // setOperand runs before the operand reads its element, so the listener is already
         // attached while the operand loads; any change events it fires then reach propertyChange.
         setOperand(operand);
         operand.initializeFromDOM(operandElement);
      } else {
         // With no "operand" child the old operand is dropped and this profiler stops listening to
         // it.
         setOperand(null);
      }
      // The inherited load runs after the operand is in place, so getOperand already returns the
      // new operand during it.
      super.initializeFromDOM(element);
   }

   public void initializePseudoCopiedBinding(IRuleBinding binding) {

      try {
         // A binding that is not an InlineRuleBinding is skipped silently through the caught
         // ClassCastException; an inline one is marked with operationHasBeenSet.
         InlineRuleBinding lrb = (InlineRuleBinding) binding;
         lrb.operationHasBeenSet();

      } catch (ClassCastException e) {

      }
   }

   public boolean isValid() {
      if (log.isEntryExitEnabled()) log.entering(BindingInlineProfiler.class.getName(), "isValid");
      boolean valid = super.isValid();

      // The operand is checked only when the inherited check passed, and a null operand does not
      // make the profiler invalid: inherited true with no operand gives true, inherited true with
      // an invalid operand gives false.
      if (valid) {
         Operand op = getOperand();
         if (op != null) {
            valid = valid && op.isValid();
         }
      }
      if (log.isEntryExitEnabled()) log.exiting(BindingInlineProfiler.class.getName(),"isValid", new Boolean(valid));
      return valid;
   }

   public void operandPropertyTypeChanged(String propertyType) {
      if (log.isEntryExitEnabled()) log.entering(BindingInlineProfiler.class.getName(), "operandPropertyTypeChanged", new Object[]{propertyType});
      // The caller supplies the value, unlike propertyChange, which reads it from the operand;
      // each binding must be an InlineRuleBinding or the cast throws.
      for(Enumeration e = getIRuleBindings().elements();e.hasMoreElements();) {
         InlineRuleBinding binding = (InlineRuleBinding) e.nextElement();
         binding.setSourcePropertyType(propertyType);
      }
   }

   public void operandPropertyTypeJavaChanged(String propertyTypeJava) {
      if (log.isEntryExitEnabled()) log.entering(BindingInlineProfiler.class.getName(), "operandPropertyTypeJavaChanged", new Object[]{propertyTypeJava});
      for(Enumeration e = getIRuleBindings().elements();e.hasMoreElements();) {
         InlineRuleBinding binding = (InlineRuleBinding) e.nextElement();
         binding.setSourcePropertyTypeJava(propertyTypeJava);
      }
   }

   public void propertyChange(java.beans.PropertyChangeEvent event) {
      if (log.isEntryExitEnabled()) log.entering(BindingInlineProfiler.class.getName(), "propertyChange", new Object[]{event});
      Operand operand = getOperand();
      // The source is compared by identity, so events from any object other than the current
      // operand are ignored.
      if (event.getSource() == operand) {
         if (event.getPropertyName().equals("propertyType")) {
            // The new value is read from the operand, not from the event.
            String pType = operand.getPropertyType();
            for(Enumeration e = getIRuleBindings().elements();e.hasMoreElements();) {
               InlineRuleBinding binding = (InlineRuleBinding) e.nextElement();
               binding.setSourcePropertyType(pType);
            }

         } else {

            // Only "propertyType", "propertyTypeJava" and "beanName" are handled; any other
            // property name leaves the bindings unchanged.
            if (event.getPropertyName().equals("propertyTypeJava")) {
               String pType = operand.getPropertyTypeJava();
               for(Enumeration e = getIRuleBindings().elements();e.hasMoreElements();) {
                  InlineRuleBinding binding = (InlineRuleBinding) e.nextElement();
                  binding.setSourcePropertyTypeJava(pType);
               }
            } else if (event.getPropertyName().equals("beanName")) {
               String beanName = operand.getBeanName();
               for(Enumeration e = getIRuleBindings().elements();e.hasMoreElements();) {
                  InlineRuleBinding binding = (InlineRuleBinding) e.nextElement();
                  binding.setSourceBeanName(beanName);
               }
            }
         }
      }

   }

   public void setOperand(Operand aOperand) {
      // Existing bindings keep their source data here; only bindings added later through
      // addRuleBinding and later change events pick up the new operand's values.
      if (operand != null) {
         operand.removePropertyChangeListener(this);
      }
      operand = aOperand;
      if (operand != null) {
         operand.addPropertyChangeListener(this);
      }
   }

   public boolean isInline() {
      return true;
   }

   public IRuleBinding createRuleBinding(String tagName) {
      return new InlineRuleBinding(tagName);
   }

   /**
    * Matches the tag that BindingRuleParams.initializeFromDOM uses to choose this class.
    */
   public String getDefaultTagName() {
      return "inlineProfiler";
   }

   public void operandBeanNameChanged(String beanName) {
      if (log.isEntryExitEnabled()) log.entering(BindingInlineProfiler.class.getName(), "operandBeanNameChanged", new Object[]{beanName});
      for(Enumeration e = getIRuleBindings().elements();e.hasMoreElements();) {
         InlineRuleBinding binding = (InlineRuleBinding) e.nextElement();
         binding.setSourceBeanName(beanName);
      }
   }
   public String toString() {
      StringBuffer b = new StringBuffer();

      b.append("[BindingInlineProfiler@");
      // The identity hash tells instances apart; the operand and the inherited toString follow.
      b.append(System.identityHashCode(this));

      b.append(" operand=");
      b.append(operand);
      b.append(" super=");
      b.append(super.toString());
      b.append("]");

      return b.toString();
   }
}
