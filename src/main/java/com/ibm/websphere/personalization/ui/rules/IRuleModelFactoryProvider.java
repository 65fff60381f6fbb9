package com.ibm.websphere.personalization.ui.rules;

import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;

import java.io.Serializable;
import java.util.Locale;

/**
 * <p> 
 * This interface is used to create the IRuleModelFactory for a rule type.
 * <p> 
 * To implement this interface you need to implement your own custom provider
 *    implementation.
 * <p> 
 */
public interface IRuleModelFactoryProvider 
    extends Serializable
{
    /**
    * This returns the default rule type.
    * <p> 
    * @return the default rule type
    */
    public String getDefaultRuleType ();

    /**
     * This returns a default name for a rule type for the given locale.
     * <p> 
     * @param ruleType The rule type.
     * @param locale The locale to return the default rule name for.
     * @return the default rule name
     */
    public String getDefaultRuleName (String ruleType, Locale locale);

    /**
     * This gets the IRuleModelFactory for a given rule type.
     * <p> 
     * @param ruleType The rule type to get the IRuleModelFactory for.
     * @return the IRuleModelFactory
     */
    public IRuleModelFactory getRuleModelFactory (String ruleType)
           throws PersonalizationAuthoringException;

}
