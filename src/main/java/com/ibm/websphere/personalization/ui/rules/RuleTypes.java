package com.ibm.websphere.personalization.ui.rules;

/**
 * <p>
 * This class lists all the valid rule types.  
 * <p>
 */
public class RuleTypes 
{
    /** Rule type identifying a select action rule. */
    public final static String SELECT_ACTION = "SelectAction";  //NOI18N

    /** Rule type identifying a binding rule. */
    public final static String BINDING_RULE = "BindingRule";    //NOI18N

    /** Rule type identifying a profiler rule. */
    public final static String PROFILER_RULE = "ProfilerRule";  //NOI18N
    
    /** Rule type identifying a recommendation action rule. */
    public final static String RECOMMENDATION_ACTION = "RecommendationAction";  //NOI18N
    
    /** Rule type identifying an email action rule. */
    public final static String EMAIL_ACTION = "EmailAction";  //NOI18N
    
    /** Rule type identifying a navigational rule. */
    public final static String NAVIGATIONAL_RULE = "NavigationalRule";  //NOI18N
    
    /** Rule type identifying a update action rule. */
    public final static String UPDATE_ACTION = "UpdateAction";  //NOI18N
    
    // Constructor
    private RuleTypes() 
    { }
    

    /** These rule types may have return content.
     * <p> */
    public final static String[] GROUP_RETURN_CONTENT = new String[]
    {
        SELECT_ACTION, BINDING_RULE, RECOMMENDATION_ACTION
    };

}
