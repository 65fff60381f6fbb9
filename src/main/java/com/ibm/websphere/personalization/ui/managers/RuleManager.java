package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUiConstants;
import com.ibm.websphere.personalization.ui.rules.IRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.IRuleModelFactoryProvider;
import com.ibm.websphere.personalization.ui.rules.RuleTypes;
import com.ibm.websphere.personalization.ui.rules.model.Rule;
import com.ibm.websphere.personalization.ui.utils.PznUtility;
import com.ibm.websphere.personalization.ui.utils.QueryUtility;
import com.ibm.websphere.personalization.util.PathUtil;
import com.ibm.websphere.query.base.Attribute;
import com.ibm.websphere.query.base.Condition;
import com.ibm.websphere.query.base.Predicate;
import com.ibm.websphere.query.base.PredicateBase;
import com.ibm.websphere.query.base.QueryException;
import com.ibm.websphere.query.base.Value;

import java.sql.Types;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;

/**
 * Rule resource manager
 *
 */
public class RuleManager extends AbstractPznManagedArtifactManager {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., " +  //$NON-NLS-1$
    "5724-E76 and 5724-E77, " +  //$NON-NLS-1$
    "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +  //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    private static final Logger log = LogFactory.getLog(RuleManager.class);

    @Override
    protected String getDefaultObjectName(PznContext context) {
        return context.getCoreBundle().getString("defaultResourceName.rule"); //$NON-NLS-1$
    }

    /**
     * Makes sure that the given artifact is valid before it can be saved
     *
     * @param resObj the artifact to be validated
     * @param context the context needed for accessing some objects and services
     * @exception PersonalizationAuthoringException thrown if there is a validation error
     */
    @Override
    public void validate(IArtifact resObj, PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "validate", new Object[] { resObj, context }); //$NON-NLS-1$

        // Any artifact that is not a Rule fails here with ClassCastException.
        Rule rule = (Rule) resObj;

        //make sure that the rule parameters are valid
        if(!rule.getRuleParams().isValid())
            throw new PersonalizationAuthoringException("ERR_RULE_NOT_COMPLETE",null,context.getLocale()); //$NON-NLS-1$

        //common validation
        super.validate(resObj, context);

        //collection type length is limited
        if(rule.getCollectionType() != null)                
            if(rule.getCollectionType().length() > MAXIMUM_STRING_LENGTH)
                throw new PersonalizationAuthoringException("ERR_UNKNOWN", null, context.getLocale()); //$NON-NLS-1$

        if (log.isEntryExitEnabled())
            log.exiting(RuleManager.class.getName(), "validate"); //$NON-NLS-1$
    }

    @Override
    protected String getNewDefaultPath(String parentPath, PznContext context) {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getNewDefaultPath", new Object[]{parentPath, context}); //$NON-NLS-1$

        // Get an unused name for the default rule type
        String newName = getNewName(parentPath, getModelProvider(context).getDefaultRuleType(), context);

        if (newName == null)
            newName = "New Rule"; //$NON-NLS-1$
        String newPath = PathUtil.combinePaths(parentPath, newName);

        if (log.isEntryExitEnabled())
            log.exiting(RuleManager.class.getName(), "getNewDefaultPath", newPath); //$NON-NLS-1$
        return newPath;
    }

    /**
     * Get a new name for a new rule of the given type.
     * @param parentPath the parent path
     * @param ruleType the rule type id
     * @return the name
     */
    protected String getNewName(String parentPath, String ruleType, PznContext context) {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getNewName", new Object[] {parentPath, ruleType, context}); //$NON-NLS-1$

        // Get the name from the rule model provider
        String defaultName = getModelProvider(context).getDefaultRuleName(ruleType, context.getLocale());
        // Falls back from the provider's type-specific name to the bundle default, then to a
        // literal pattern.
        if (defaultName == null)
            defaultName = getDefaultObjectName(context);
        
        if (defaultName == null)
            defaultName = "New Rule {0}"; //$NON-NLS-1$

        //make sure not to reuse any old name
        int m = 1;
        String newPath = null;
        String newName = null;
        do {
            // Tries 1, 2, 3 and so on until the combined path is not in use. The loop has no upper
            // bound.
            newName = MessageFormat.format(defaultName, new Integer(m++));
            if(defaultName.equals(newName)){
                // MessageFormat leaves a pattern without a {0} placeholder unchanged, so a number
                // is appended by hand to keep names distinct. Because m was already
                // post-incremented, the first try for a pattern such as "Rule" gives "Rule 2"
                // rather than "Rule 1".
                newName = newName.trim() + ' ' + String.valueOf(m);
            }
            newName = newName.trim();
            newPath = PznUtility.combinePaths(parentPath, newName);
        } while(resourceExists(newPath,context));

        if (log.isEntryExitEnabled())
            log.exiting(RuleManager.class.getName(), "getNewName", newName); //$NON-NLS-1$
        return newName;
    }

    @Override
    protected IArtifact createNewObject(String path, PznContext context) throws PersonalizationAuthoringException {
        // Get the factory's default rule type
        String ruleType = getModelProvider(context).getDefaultRuleType();
        if(log.isDebugEnabled())
            log.debug("createNewObject", "default rule type", ruleType); //$NON-NLS-1$ //$NON-NLS-2$

        //Navigational rules use the attribute based admin vocabulary context
        if (ruleType.equals("NavigationalRule")) //$NON-NLS-1$
        { 
        	// This request attribute is read elsewhere to pick the vocabulary. resetRuleType
        	// clears it again when the type moves away from NavigationalRule.
        	context.getRequestContext().setRequestAttribute("pzn.vocabulary.currentcontext", "AttributeBasedAdmin" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
          

        Rule rule = getRule(ruleType, new CmResource(path), context);

        //set defaults
        if(rule != null){
            // marked new first, so that the common properties give it a creator, author and dates
            rule.setNew(true);
            updateCommonProperties(rule, context);
            // Empty string rather than null. The empty-or-null predicate below matches either form
            // as "no output type".
            rule.setOutputType(""); //$NON-NLS-1$
            //invoke after defaults are set
            rule.prepareForSync();
        }
        
        return rule;
    }

    /**
     * Returns an empty rule of type specified by the given {@code ruleType}
     * @param path the repositiory path
     * @param ruleType the rule type id to create
     * @param context the context needed for accessing some objects and services
     * @return the rule with default values
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rule parameter resources
     */
    public Rule createNewRule(String path, String ruleType, PznContext context) throws PersonalizationAuthoringException {
        Rule rule = (Rule)createNewObject(path, context);
        // The rule is first built with the provider's default type, then swapped only if the
        // requested type differs. Any vocabulary context set for the default type is corrected by
        // resetRuleType. The caller's path names the rule, whatever its type.
        Rule typed = resetRuleType(rule, ruleType, context);
        typed.setResourceName(rule.getResourceName());
        typed.setHasResourceNameChanged(rule.hasResourceNameChanged());
        return typed;
    }

    @Override
    protected IArtifact createObject(Resource resource, PznContext context) throws PersonalizationAuthoringException {
        // The rule type comes from the stored type attribute. A resource without it fails in
        // getRule with ERR_UNSPECIFIED_TYPE.
        return getRule((String) resource.get("ibmpersonalization:type"), resource, context); //$NON-NLS-1$
    }
    
    //predicate matching rules with an empty or missing output type
    private static final Attribute CONTENTTYPE_ATTRIBUTE = new Attribute("ibmpersonalization:outputType"); //$NON-NLS-1$
    private static Predicate ruleContentTypeNonePredicate = null;
    static {
        // Matches rules whose output type is either the empty string or null, combined with OR.
        PredicateBase[] predicateBases = new PredicateBase[2];
        predicateBases[0] = new Condition(CONTENTTYPE_ATTRIBUTE, QueryUtility.operatorEqual, new Value("", Types.VARCHAR)); //$NON-NLS-1$
        predicateBases[1] = new Condition(CONTENTTYPE_ATTRIBUTE, QueryUtility.operatorEqual, new Value(null, Types.VARCHAR));
        ruleContentTypeNonePredicate = new Predicate(QueryUtility.operatorOR, predicateBases);        
    }    

    /**
     * Retrieve the model provider
     */
    protected IRuleModelFactoryProvider getModelProvider(PznContext context) {
        // Get the rule model provider
        return (IRuleModelFactoryProvider) context.get(IRuleModelFactoryProvider.class);
    }

    /**
     * Returns the rule model from a resource
     * @param ruleType the rule type id
     * @param resource the rule resource
     * @param context the context needed for accessing some objects and services
     * @return the rule model
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rule resource
     */
    protected Rule getRule(String ruleType, Resource resource, PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getRule", new Object[] { resource }); //$NON-NLS-1$
        if(ruleType == null)
            throw new PersonalizationAuthoringException("ERR_UNSPECIFIED_TYPE", new String[]{resource.getId()}, context.getLocale()); 
        Rule rule = null;
        if (resource != null) {
            // Get the rule factory to use
            IRuleModelFactoryProvider ruleModelFactoryProvider = getModelProvider(context);
            if(log.isDebugEnabled())
                log.debug("getRule", "using rule type", ruleType); //$NON-NLS-1$ //$NON-NLS-2$
            IRuleModelFactory modelFactory = ruleModelFactoryProvider.getRuleModelFactory(ruleType);
            // An unknown type id is an authoring error rather than a null result. A factory that
            // returns null, however, passes through as a null rule.
            if (modelFactory == null)
                throw new PersonalizationAuthoringException("ERR_UNRECOGNIZED_TYPE", new String[]{ruleType}, context.getLocale());
            
            // Create the rule from the model
            rule = modelFactory.getRuleModel(resource, context);

            if (rule != null) {
                rule.setRuleType(ruleType);
            }
        }
        if (log.isEntryExitEnabled())
            log.exiting(RuleManager.class.getName(), "getRule", rule); //$NON-NLS-1$
        return rule;
    }

    /**
     * Updates the given rule using a new instance of another rule type.
     * Creates a new rule of the new type from the same resource and copies
     * the name and state properties from the existing rule to the new one
     * @param rule the rule model with properties to be copied
     * @param ruleType the new rule type
     * @return the new rule model with the properties copied from the previous model
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rule resource
     */
    public Rule resetRuleType(Rule rule, String ruleType, PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "resetRuleType", new Object[]{rule, ruleType}); //$NON-NLS-1$

        // When the type is unchanged, the same instance is returned as is, with nothing reset.
        Rule ret = rule;

        // Does it need updating?
        if (!ruleType.equals(rule.getRuleType())) {
            
            //Navigational rules use the attribute based admin vocabulary context
          
            if (ruleType.equals("NavigationalRule")) //$NON-NLS-1$
            { 
            	context.getRequestContext().setRequestAttribute("pzn.vocabulary.currentcontext", "AttributeBasedAdmin" ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if ( ("AttributeBasedAdmin".equals(context.getRequestContext().getRequestAttribute("pzn.vocabulary.currentcontext"))) ) //$NON-NLS-1$ //$NON-NLS-2$
            { 
            	// the new rule type no longer uses that vocabulary context, so clear it
            	context.getRequestContext().removeRequestAttribute("pzn.vocabulary.currentcontext"); //$NON-NLS-1$
            }
            
            // We wipe the contents to clear
            //  unused rule params
            rule.setContents(null);

            //may be invoked after contents is set to null
            rule.prepareForSync();

            //get rule of the new type
            ret = getRule(ruleType, rule.getResource(), context);

            if (ret != null) {
                //keep the user's name, otherwise take a default name for the new type
                if(!rule.hasResourceNameChanged() && rule.isNew()){
                    String ruleName = getNewName(rule.getResourceParentPath(), ruleType, context);
                    if(log.isDebugEnabled())
                        log.debug("resetRuleType", "default name from provider", ruleName); //$NON-NLS-1$ //$NON-NLS-2$
                    ret.setResourceName(ruleName);
                }else
                    ret.setResourceName(rule.getResourceName());
                ret.setHasResourceNameChanged(rule.hasResourceNameChanged());
                ret.setNew(rule.isNew());
                // Reset collection and output types when rule type changes
                ret.setCollectionType(null);
                ret.setOutputType(null);
            }
        }

        return ret;
    }

    /**
     * Returns all the email action type rules
     * @param context the context needed for accessing some objects and services
     * @return the list of rules
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rule resources
     */
    public Rule[] getAllEmailActions(PznContext context) throws PersonalizationAuthoringException {
        // invoke helper to fetch the rules of this type
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getAllEmailActions", new Object[]{context}); //$NON-NLS-1$
        return getTypeRules(new String[] { "EmailAction" }, context); //$NON-NLS-1$
    }

    /**
     * Returns all the profile rules
     * @param context the context needed for accessing some objects and services
     * @return list of all profile rules
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rule resources
     */
    public Rule[] getAllProfileRules(PznContext context) throws PersonalizationAuthoringException {
        // invoke helper to fetch the rules of this type
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getAllProfileRules", new Object[]{context}); //$NON-NLS-1$
        return getTypeRules(new String[] { "ProfilerRule" }, context); //$NON-NLS-1$
    }

    /**
     * Returns all the selection action type rules
     * @param context the context needed for accessing some objects and services
     * @return the list of rules
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rule resources
     */
    public Rule[] getAllSelectActions(PznContext context) throws PersonalizationAuthoringException {
        //invoke helper to fetch the rules of this type
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getAllSelectActions", new Object[]{context}); //$NON-NLS-1$
        return getTypeRules(new String[] { "SelectAction" }, context); //$NON-NLS-1$
    }

    /**
     * Returns all the update action type rules
     * @param context the context needed for accessing some objects and services
     * @return the list of rules
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rule resources
     */
    public Rule[] getAllUpdateActions(PznContext context) throws PersonalizationAuthoringException {
        //invoke helper to fetch the rules of this type
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getAllUpdateActions", new Object[]{context}); //$NON-NLS-1$
        return getTypeRules(new String[] { "UpdateAction" }, context); //$NON-NLS-1$
    }

    /**
     * Returns all the binding rules
     * @param context the context needed for accessing some objects and services
     * @return the list of rules
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rule resources
     */
    public Rule[] getAllBindingRules(PznContext context) throws PersonalizationAuthoringException {
        //invoke helper to fetch the rules of this type
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getAllBindingRules", new Object[]{context}); //$NON-NLS-1$
        return getTypeRules(new String[] { "BindingRule" }, context); //$NON-NLS-1$
    }

    public Rule[] getAllNonProfileRules(PznContext context) throws PersonalizationAuthoringException {
        //invoke helper to fetch the rules of these types
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getAllNonProfileRules", new Object[]{context}); //$NON-NLS-1$
        // Profiler rules are the only type left out of this list.
        return getTypeRules(new String[] { "SelectAction", "UpdateAction", "BindingRule", "EmailAction", "RecommendationAction" }, context); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }

    /**
     * Returns all the return content type rules.
     * @param context the context needed for accessing some objects and services
     * @return the list of rules
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rule resources
     */
    public Rule[] getAllReturnContentRules(PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getAllReturnContentRules", new Object[]{context}); //$NON-NLS-1$
        // The set of types comes from the RuleTypes return-content group rather than a literal
        // list.
        return getTypeRules(RuleTypes.GROUP_RETURN_CONTENT, context);
    }

    /**
     * Returns all rules of the specified output type.
     * @param outputType the output type to query for
     * @return the rules of that output type
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rules resources
     */
    public Rule[] getRulesByOutputType(String outputType, PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getRulesByOutputType", new Object[] { outputType, context}); //$NON-NLS-1$
        // A single output type follows the same rules as the array form. Null, blank or the
        // default content spot type returns all rules.
        return getRulesByOutputType(new String[] { outputType }, context);
    }

    public Rule[] getRulesByOutputType(String[] outputTypes, PznContext context) throws PersonalizationAuthoringException {
        return getRulesByType(outputTypes, "ibmpersonalization:outputType", context); //$NON-NLS-1$
    }

    public Rule[] getRulesByCollectionType(String[] collectionTypes, PznContext context) throws PersonalizationAuthoringException {
        return getRulesByType(collectionTypes, "ibmpersonalization:collectionType", context); //$NON-NLS-1$
    }

    /**
     * Returns all rules whose given type attribute matches one of the specified types.
     * @param types the types to query for
     * @param typeAttribute the attribute holding the type
     * @return the matching rules
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rules resources
     */
    protected Rule[] getRulesByType(String[] types, String typeAttribute, PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getRulesByType", new Object[] { types, typeAttribute, context }); //$NON-NLS-1$

        Rule[] ret = null;

        //build a query from the given types/s using the given attribute and return those resources
        try {
            
            StringBuffer path = new StringBuffer();
            path.append("// element(*, "); //$NON-NLS-1$
            path.append("ibmpersonalization:rule"); //$NON-NLS-1$
            path.append(')');

            //build predicate for the given types
            boolean allInc = false;
            StringBuffer predStr = new StringBuffer();
            if (types != null && types.length > 0) {
                // A blank first entry, or the default content spot type, means no filtering at
                // all. Later entries are then ignored, even if they name specific types.
                if (types[0] == null || types[0].trim().length() == 0
                        || types[0].equals(PznUiConstants.DEFAULT_CONTENT_SPOT_TYPE)) {
                    //empty or default type is the same as All
                    allInc = true;
                } else {
                    predStr.append("(@"); //$NON-NLS-1$
                    predStr.append(typeAttribute);
                    predStr.append(" = '"); //$NON-NLS-1$
                    // Values are embedded inside single-quoted literals, so embedded quotes must
                    // be doubled. For example, a'b becomes a''b.
                    predStr.append(quoteLiteral(types[0]));
                    predStr.append("'"); //$NON-NLS-1$
                    predStr.append(')');

                    for (int i = 1; i < types.length; i++) {
                        predStr.append("or "); //$NON-NLS-1$
                        predStr.append("(@"); //$NON-NLS-1$
                        predStr.append(typeAttribute);
                        predStr.append(" = '"); //$NON-NLS-1$

                        // an empty or default type means all rules are returned
                        if (types[i] == null || types[i].trim().length() == 0
                                   || types[i].equals(PznUiConstants.DEFAULT_CONTENT_SPOT_TYPE)) {
                            allInc = true;
                            // Once any entry is blank or the default type, the partly built
                            // predicate is abandoned. The filter below is then skipped entirely,
                            // so every rule is returned.
                            break;
                        }

                        predStr.append(quoteLiteral(types[i]));
                        predStr.append('\'');
                        predStr.append(')');
                    }
                }
            }

            // The predicate is attached only when every entry named a real type. Otherwise the
            // query selects all rule elements.
            if (!allInc) {
                path.append(" ["); //$NON-NLS-1$
                path.append(predStr);
                path.append(']');
            }

            IRepositoryManager pznRepositoryMgr = new PznAuthoringRepositoryManager(context, "ibmpersonalization:rule"); //$NON-NLS-1$
            Enumeration resourceList = pznRepositoryMgr.findResourcesByQueryString(path.toString(), context.getRequestContext());

            // Each found resource becomes a rule through createObjects. An error there surfaces as
            // PersonalizationAuthoringException, not QueryException.
            List resultList = createObjects(resourceList, context);
            ret = (Rule[]) resultList.toArray(new Rule[0]);
        } catch (QueryException ex) {
            log.debug("getRulesByType", "can't get rules", ex); //$NON-NLS-1$ //$NON-NLS-2$
            throw new PersonalizationAuthoringException("ERR_GET_RULES", null, ex, context.getLocale()); //$NON-NLS-1$
        }

        return ret;
    }

    /**
     * Returns all the rules of any type defined in the system.
     * @return the global list of rules
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rules resources
     */
    public Rule[] getAllRules(PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getAllRules", new Object[] {context}); //$NON-NLS-1$
        List resultList = createObjects(getAllRuleResources(context), context);
        Rule[] rules = (Rule[]) resultList.toArray(new Rule[0]);
        if (log.isEntryExitEnabled())
            log.exiting(getClass().getName(), "getAllRules", rules); //$NON-NLS-1$
        return rules;
    }
    
    /**
     * Returns all the rules of the given <code>types</code> defined in the system.
     * @return the global list of rules
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rules resources
     */
    public Rule[] getTypeRules(String[] types, PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getTypeRules", new Object[] {types, context}); //$NON-NLS-1$

        Rule[] resultArray = null;
        //build a query from the given types/s using the "type" attribute and return those resources
        try {
            
            StringBuffer path = new StringBuffer();
            path.append("// element(*, "); //$NON-NLS-1$
            path.append("ibmpersonalization:rule"); //$NON-NLS-1$
            path.append(')');

            //build predicate for the rule types
            StringBuffer predStr = new StringBuffer();
            if (types != null && types.length > 0) {
            	predStr.append("(@"); //$NON-NLS-1$
            	predStr.append("ibmpersonalization:type"); //$NON-NLS-1$

            	// A blank type is rejected with an unchecked IllegalArgumentException. Unlike
            	// getRulesByType, blank does not mean "all" here, and the QueryException handler
            	// below does not catch this exception.
            	if (types[0] == null || types[0].trim().length() == 0) {
            		throw new IllegalArgumentException("invalid type passed to getTypeRules");
            	}
            	predStr.append(" = '"); //$NON-NLS-1$
            	predStr.append(quoteLiteral(types[0]));
            	predStr.append("')"); //$NON-NLS-1$

            	for (int i = 1; i < types.length; i++) {
            		predStr.append(" or "); //$NON-NLS-1$
            		predStr.append("(@"); //$NON-NLS-1$
            		predStr.append("ibmpersonalization:type"); //$NON-NLS-1$

            		if (types[i] == null || types[i].trim().length() == 0) {
            			throw new IllegalArgumentException("invalid type passed to getTypeRules");
            		}
            		predStr.append(" = '"); //$NON-NLS-1$
            		predStr.append(quoteLiteral(types[i]));
            		predStr.append("')"); //$NON-NLS-1$
            	}
            }

            path.append(" ["); //$NON-NLS-1$
            path.append(predStr);
            path.append(']');

            IRepositoryManager pznRepositoryMgr = new PznAuthoringRepositoryManager(context, "ibmpersonalization:rule"); //$NON-NLS-1$
            Enumeration resourceList = pznRepositoryMgr.findResourcesByQueryString(path.toString(), context.getRequestContext());

            List resultList = createObjects(resourceList, context);
            resultArray = (Rule[]) resultList.toArray(new Rule[0]);
        } catch (QueryException ex) {
            log.debug("getTypeRules", "can't get rules", ex); //$NON-NLS-1$ //$NON-NLS-2$
            throw new PersonalizationAuthoringException("ERR_GET_RULES", null, ex, context.getLocale()); //$NON-NLS-1$
        }           

        if (log.isEntryExitEnabled())
            log.exiting(RuleManager.class.getName(), "getTypeRules", resultArray); //$NON-NLS-1$
        return resultArray;
    }
    
    /**
     * Escapes a value for use inside a single-quoted query string literal
     * @param value the literal value
     * @return the value with embedded single quotes doubled
     */
    private static String quoteLiteral(String value) {
        // String.replace swaps every occurrence, not just the first. A null value throws
        // NullPointerException, so callers check for null first.
        return value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns all rule resources
     * @param context the context needed for accessing some objects and services
     * @return an enumeration of all rule resources
     * @throws PersonalizationAuthoringException thrown if there is an error retrieving the rule resources
     */
    protected Enumeration getAllRuleResources(PznContext context) throws PersonalizationAuthoringException {
        if (log.isEntryExitEnabled())
            log.entering(RuleManager.class.getName(), "getAllRuleResources", new Object[] { context }); //$NON-NLS-1$

        // No predicate is applied, so every rule resource is listed, whatever its type.
        IRepositoryManager pznRepositoryMgr = new PznAuthoringRepositoryManager(context, "ibmpersonalization:rule"); //$NON-NLS-1$
        Enumeration resourceList = pznRepositoryMgr.findAllResources(context.getRequestContext());

        return resourceList;
    }
}
