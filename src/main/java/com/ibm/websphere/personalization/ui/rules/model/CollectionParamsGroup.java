package com.ibm.websphere.personalization.ui.rules.model;

import java.util.Vector;

/**
 * Condition group stored as "collectionParams". Its children are nested groups or ActionCondition
 * statements.
 */
public class CollectionParamsGroup extends RuleConditionGroup {

   /**
    * Create a child statement of this type. Subclasses must implement
    * this method and return a subtype of iConditionStatement
    * @param conditionName - the name of the element (if available from the DOM)
    */
   protected IConditionStatement createIConditionStatement(String conditionName) {
      // Only "collectionParams" yields a nested group. Any other name, including null, yields an
      // ActionCondition.
      if ("collectionParams".equals(conditionName)) {
         return new CollectionParamsGroup();
      } else {
         return new ActionCondition();
      }
   }

   public RuleConditionGroup createRuleConditionGroup() {
      return new CollectionParamsGroup();
   }

   /**
    * Returns the block names of the statements that can appear in a
    * condition group container block (Conditions or ironically,
    * condition groups)
    */
   protected java.util.Vector getIConditionStatementNames() {
      Vector conditionNames = new Vector();

      conditionNames.addElement("actionCondition");
      conditionNames.addElement("collectionParams");
      return conditionNames;
   }

   public String getDefaultTagName() {
      return "collectionParams";
   }

}
