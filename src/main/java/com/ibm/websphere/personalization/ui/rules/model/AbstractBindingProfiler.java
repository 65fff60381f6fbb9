package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * <p>
 * This class is used to represent the rule binding profilers.
 * <p>
 */

public abstract class AbstractBindingProfiler extends ReturnContentActionParams
    implements IBindingProfiler {
    
    private static final String COPYRIGHT = 
      "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " +
      "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. "   +
      "US Government Users Restricted Rights - Use, duplication or "  + 
      "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Created lazily by getIRuleBindings, so this field can be null; code that reads it directly
     * must check for null first.
     */
    protected Vector ruleBindings;
    /**
     * This list and the two below are null when their element was missing from the DOM. Every
     * reader in this class checks for null before using them.
     */
    protected ConditionalActionList otherwiseList;
    protected ActionList alwaysActionList;
    protected ActionList excludeActionList;

    private static final Logger log = 
      LogFactory.getLog(AbstractBindingProfiler.class);   
   
    /**
     * Adds a new rule binding.
     *
     */
    public void addRuleBinding(IRuleBinding ruleBinding) {
        // Appends at the end. Order matters: isFirstRuleBinding treats element zero as the first
        // binding, and bindings are generated in vector order.
        getIRuleBindings().addElement(ruleBinding);
    }

    public abstract IRuleBinding createRuleBinding();
    
    /**
     * Generates the contents of the profiler to the specified XML element.
     * <p>
     * The children DOM elements with a data members that are not <code>null</code>
     * will be generated.
     * <p>
     *
     * @param pDomElement the parent DOM element to generate the children to.
     */
    public void generateContentsToDOM(Element pDomElement) {
        // Output order is fixed: bindings first, then the otherwise, always and exclude lists,
        // then the superclass contents.
        if ( log.isEntryExitEnabled())
          log.entering(AbstractBindingProfiler.class.getName(),
                       "generateContentsToDOM");
        // Reads the field rather than the getter, so a profiler with no bindings writes nothing
        // and no empty vector is created.
        if (ruleBindings != null) {
            Enumeration e = ruleBindings.elements();
            while (e.hasMoreElements()) {
                ((IRuleBinding)e.nextElement()).generateToDOMParent(pDomElement);
            }
        }
        // Only the three lists are filtered by isValid. Every binding is written whatever its own
        // validity.
        if (otherwiseList != null && otherwiseList.isValid()) {
            otherwiseList.generateToDOMParent(pDomElement);
        }
        if (alwaysActionList != null && alwaysActionList.isValid()) {
            alwaysActionList.generateToDOMParent(pDomElement);
        }
        if (excludeActionList != null && excludeActionList.isValid()) {
            excludeActionList.generateToDOMParent(pDomElement);
        }
        super.generateContentsToDOM(pDomElement);
    }
    
    /**
     * Gets the always actions list.
     */
    public ActionList getAlwaysActionList(){
        return alwaysActionList;
    }
    
    /**
     * Gets the always actions list.
     *
     * @return the always actions list.
     */
    public Vector getAlwaysActions() {
      ActionList actionList = getAlwaysActionList();
      if ( actionList != null )
        return actionList.getActionRefs();
      return null;
    }

    public abstract  String getChildBindingTagName();

    /**
     * Gets the list of rule bindings.
     */
    public Vector getIRuleBindings(){
        // Creates the vector on first access so callers never get null. A call to this getter can
        // therefore change the field.
        if(this.ruleBindings == null)
            this.ruleBindings = new Vector();
        return this.ruleBindings;
    }

    /**
     * Gets the otherwise actions list.
     *
     * @return the otherwise actions list.
     */
    public Vector getOtherwiseActions() {
      ConditionalActionList actionList = getOtherwiseList();
      if ( actionList != null )
        return actionList.getActionRefs();
      return null;
    }

    /**
     * Gets the otherwise profilers list.
     *
     * @return the otherwise profilers list.
     */
    public Vector getOtherwiseProfilers() {
      ConditionalActionList actionList = getOtherwiseList();
      if ( actionList != null )
        return actionList.getIBindingProfilers();
      return null;
    }

    /**
     * Gets the otherwise list.
     */
    public ConditionalActionList getOtherwiseList() {
        return otherwiseList;
    }


    /**
     * Returns true if there are any other typed actions 
     *   in any of the rule bindings, the otherwise list or the always list. 
     */
    public boolean hasOtherTypedActions(Vector actionTypes, 
                                        Hashtable typedActionsCache) {
        if ( log.isEntryExitEnabled() )
            log.entering(AbstractBindingProfiler.class.getName(), 
                         "hasOtherTypedActions");

        // Stops at the first binding that reports other typed actions. The otherwise and always
        // lists are checked only if no binding did. The exclude list is never consulted.
        boolean other = false;
        Iterator i = getIRuleBindings().iterator();
        while(!other && i.hasNext()){
            IRuleBinding ruleBind = (IRuleBinding)i.next();
            other = ruleBind.hasOtherTypedActions(actionTypes,typedActionsCache);
        }
        if (!other) {
          ConditionalActionList othrList = getOtherwiseList();
          other = (othrList != null &&
                    othrList.hasOtherTypedActions(actionTypes,typedActionsCache));
        
          if (!other) {
            ActionList actionList = getAlwaysActionList();
            other = (actionList != null &&
                      actionList.hasOtherTypedActions(actionTypes,typedActionsCache));
          } // !other
        } // !other

        return other;
    } 


    /**
     * Returns true if there are any typed actions
     */
    public boolean hasTypedActions(Hashtable typedActionsCache) {
      if ( log.isEntryExitEnabled() ) 
        log.entering(AbstractBindingProfiler.class.getName(), 
                     "hasTypedActions");
      // Same search order as hasOtherTypedActions: bindings, then otherwise, then always, stopping
      // at the first hit. The exclude list is not checked.
      boolean other = false;
      Iterator i = getIRuleBindings().iterator();
      while(!other && i.hasNext()){
        IRuleBinding ruleBind = (IRuleBinding)i.next();
        other = ruleBind.hasTypedActions(typedActionsCache);
      }
      if (!other) {
        ConditionalActionList othrList = getOtherwiseList();
        other = (othrList != null &&
                  othrList.hasTypedActions(typedActionsCache));
        
        if (!other) {
          ActionList actionList = getAlwaysActionList();
          other = (actionList != null &&
                    actionList.hasTypedActions(typedActionsCache));
        } // !other
      }   // !other

      return other;
    }

    /**
     * Initializes itself with the data contained in the given XML element.
     * <p>
     * Note: We need to call the initializeFromDOM on all rule binding 
     *   elements.
     *
     * @param domElement the XML element to initialize itself from.
     */
    public void initializeFromDOM(Element domElement) {
        if ( log.isEntryExitEnabled() )
          log.entering(AbstractBindingProfiler.class.getName(),
                       "initializeFromDOM");

        // Each optional list is rebuilt from its child element, or set to null when the element is
        // absent. Any list held from an earlier load is dropped.
        Element eAlways = getDOMChildElement(domElement, "alwaysActions");

        if (eAlways != null) {
            this.alwaysActionList = new ActionList("alwaysActions");
            this.alwaysActionList.initializeFromDOM(eAlways);
        } else {
            this.alwaysActionList = null;
        }
      
        Element eExclude = getDOMChildElement(domElement, "excludeActions");

        if (eExclude != null) {
            this.excludeActionList = new ActionList("excludeActions");
            this.excludeActionList.initializeFromDOM(eExclude);
        } else {
            this.excludeActionList = null;
        }


        Element eOtherwise = getDOMChildElement(
            domElement, "otherwiseActions");

        if (eOtherwise != null) {
            this.otherwiseList = 
              new ConditionalActionList("otherwiseActions");
            this.otherwiseList.initializeFromDOM(eOtherwise);
        } else {
            this.otherwiseList = null;
        }
        
        // Bindings are replaced, not appended to, so loading twice does not duplicate them.
        this.ruleBindings = new Vector();
        String tagName = getChildBindingTagName();
        Enumeration e = getDOMChildElements(domElement, tagName).elements();
        while (e.hasMoreElements())
        {
            Element bElement = (Element)e.nextElement();
            // The tag name lets a subclass choose the binding class. The binding is added before
            // it is initialized, so it stays in the vector even if its own initialization throws.
            IRuleBinding binding = createRuleBinding(
                                       getChildBindingTagName());
            addRuleBinding(binding);
            binding.initializeFromDOM(bElement);
        }
        // Superclass state is loaded after this class's own children.
        super.initializeFromDOM(domElement);
    }

    /**
     * Hook called for each binding that pseudoCopyFrom keeps, just before it is added. It does
     * nothing here, so subclasses may override it.
     */
    public void initializePseudoCopiedBinding(IRuleBinding ruleBinding) {
    }


    /**
     * Returns true if the rule binding is the first one defined in the rule.
     */
    public boolean isFirstRuleBinding(IRuleBinding ruleBinding)
    {
        if ( log.isEntryExitEnabled() )
          log.entering(AbstractBindingProfiler.class.getName(),
                       "isFirstRuleBinding");
        Vector bindings = getIRuleBindings();
        // Compares by identity, not equals, so only the very object at index zero counts. With no
        // bindings the result is false.
        boolean firstBinding = 
            bindings.size() > 0 &&
            bindings.firstElement() == ruleBinding;

        if ( log.isEntryExitEnabled() )
          log.exiting(AbstractBindingProfiler.class.getName(), 
                      "isFirstRuleBinding", 
                      (new Boolean(firstBinding)));
        return firstBinding;
    }


    /**
     * Returns true if there is at least one rule binding and all rule
     * bindings and the otherwise list (if it has data) are valid.
     */
    public boolean isValid() {
    
        if ( log.isEntryExitEnabled() )
          log.entering(AbstractBindingProfiler.class.getName(), "isValid");

        boolean valid;
        
        Iterator elements = getIRuleBindings().iterator();
        // A profiler with no bindings is invalid, because valid starts as whether any binding
        // exists. The loop stops at the first invalid binding.
        valid = elements.hasNext();
        while (valid && elements.hasNext())
            valid = valid && ((IRuleBinding)elements.next()).isValid();
       
        // An otherwise list without data is ignored; one with data must also be valid. The always
        // and exclude lists play no part in validity.
        ConditionalActionList cond = getOtherwiseList();
        if(null != cond && cond.hasData())
            valid =  valid && cond.isValid();

        if ( log.isEntryExitEnabled() ) 
          log.exiting(AbstractBindingProfiler.class.getName(), 
                      "isValid", 
                      (new Boolean(valid)));
        return valid;
    }


    /**
     * Makes a copy of the given profiler into itself except 
     *   for the action data. 
     */
    public void pseudoCopyFrom(IBindingProfiler bindingProfiler) {
        if ( log.isEntryExitEnabled() )
          log.entering(AbstractBindingProfiler.class.getName(), 
                       "pseudoCopyFrom");

        // A null source leaves this profiler unchanged. Copied bindings are appended to whatever
        // this profiler already holds, because the vector is not cleared first.
        if (bindingProfiler != null) {
            boolean defaultCondition = true;
            IRuleBinding previousBind = null;
            Iterator it = bindingProfiler.getIRuleBindings().iterator();
            
            while (it.hasNext()) {
                IRuleBinding b = (IRuleBinding)it.next();
        
                // Create a pseudo copy of the binding. 
                IRuleBinding nb = createRuleBinding();
                // The copy must be taken before the source binding is reset further down, since
                // that reset empties the source.
                nb.pseudoCopyFrom(b);
                
                // Keep the first binding and every non-empty later one.
                if (defaultCondition || !nb.isEmpty()) {
                    initializePseudoCopiedBinding(nb);
                    addRuleBinding(nb);
                    previousBind = nb;
                }
                
                defaultCondition = false;   // Reset once we've processed first.
                
                // De-initialize the original binding.
                b.reset();
            } // while

            // If the last kept rule binding is not empty, append an empty one.
            if (previousBind != null && !previousBind.isEmpty()) 
                addRuleBinding(createRuleBinding());

            // The otherwise and always lists are shared with the source, not copied. If the source
            // is an AbstractBindingProfiler, its reset just below resets these same list objects.
            // The exclude list is not carried over.
            setOtherwiseList(bindingProfiler.getOtherwiseList());
            setAlwaysActionList(bindingProfiler.getAlwaysActionList());
            setOrderGroup(bindingProfiler.getOrderGroup());
            // Reset the source profiler.
            bindingProfiler.reset();
         
        }
    }

    /**
     * Removes the occurances of given types in all the rule bindings,
     * the otherwise list, the always list and the exclude list.
     *
     * @param actionTypes the hashtable of types to remove.
     */
    public void removeAllTypedActions(Hashtable actionTypes) {
      // Unlike the typed-action checks, this also covers the exclude list.
      if ( log.isEntryExitEnabled() )
        log.entering(AbstractBindingProfiler.class.getName(), 
                     "removeAllTypedActions");

      IRuleBinding binding;
      Enumeration rList = getIRuleBindings().elements();
      while (rList.hasMoreElements()) {
          binding = (IRuleBinding)rList.nextElement();
          binding.removeAllTypedActions(actionTypes);
      }
      ConditionalActionList otherwiseList = getOtherwiseList();
      if (otherwiseList != null)
          otherwiseList.removeAllTypedActions(actionTypes);
      
      ActionList actionList = getAlwaysActionList();
      if (actionList != null)
          actionList.removeAllTypedActions(actionTypes);
      
      ActionList excludeActionList = getExcludeActionList();
      if (excludeActionList != null)
          excludeActionList.removeAllTypedActions(actionTypes);

    }

    /**
     * Removes a binding.
     *
     * @param binding the binding to remove.
     */
    public void removeRuleBinding(IRuleBinding binding) {
        getIRuleBindings().removeElement(binding);
    }


    /**
     * Removes all the bindings and conditional lists from this profiler,
     * effectively resetting it.
     */
    public void reset()
    {
        if ( log.isEntryExitEnabled() )
          log.entering(AbstractBindingProfiler.class.getName(), "reset");

        // Replaces the vector instead of clearing it, so a vector obtained earlier from
        // getIRuleBindings keeps its old bindings. The otherwise and always lists are reset in
        // place, not removed. The exclude list is left as it is.
        setIRuleBindings(new Vector());
        ConditionalActionList cond = getOtherwiseList();
        if (null != cond)
            cond.reset();
        ActionList act = getAlwaysActionList();
        if (null != act)
            act.reset();
        setOrderGroup(null);
    } 
    

    /**
     * Resets the order group of this profiler and the order groups of all
     * its rule bindings and its otherwise list.
     */
    public void resetOrderGroups() {
      if ( log.isEntryExitEnabled() ) 
        log.entering(AbstractBindingProfiler.class.getName(), 
                     "resetOrderGroups");

      // Only the profiler, its bindings and the otherwise list are visited. The always and exclude
      // lists keep their order groups.
      OrderGroup og = getOrderGroup();
      if (og != null)
          og.reset();
      
      Iterator it  = getIRuleBindings().iterator();
      while(it.hasNext()) {
          IRuleBinding bind = (IRuleBinding)it.next();
          bind.resetOrderGroups();
      }
      ConditionalActionList cond = getOtherwiseList();
      if (cond != null)
          cond.resetOrderGroups();
      
    } 

    /**
     * Resets the profilers of the otherwise list.
     *
     * @param resource the profiler passed on to the otherwise list.
     */
    public void resetOtherwiseProfilers(IBindingProfiler resource)
    {
      if ( log.isEntryExitEnabled() )
          log.entering(AbstractBindingProfiler.class.getName(), "resetOtherwiseProfilers");

      ConditionalActionList cond = getOtherwiseList();
      if (cond != null)
          cond.resetProfilers(resource);
    }
    

    /**
     * Sets the always actions list.
     *
     * @param alwaysActionList the always actions list.
     */
    public void setAlwaysActionList(ActionList alwaysActionList) {
        this.alwaysActionList = alwaysActionList;
    }

    /**
     * Sets the rule bindings vector.
     */
    public void setIRuleBindings(Vector aIRuleBindings){
        this.ruleBindings = aIRuleBindings;
    }

    /**
     * Sets the otherwise actions list.
     *
     * @param actionRefs the otherwise actions list.
     */
    public void setOtherwiseActions(Vector actionRefs) {
      // Does nothing when there is no otherwise list; one is not created on demand.
      // setOtherwiseProfilers behaves the same way.
      ConditionalActionList actionList = getOtherwiseList();
      if ( actionList != null )
          actionList.setActionRefs(actionRefs);
    }
    
    /**
     * Sets the otherwise profilers list.
     *
     * @param profilers the otherwise profilers list.
     */
    public void setOtherwiseProfilers(Vector profilers) {
      ConditionalActionList actionList = getOtherwiseList();
      if ( actionList != null )
          actionList.setProfilers(profilers);
    }


    /**
     * Sets the otherwise list.
     */
    public void setOtherwiseList(ConditionalActionList conditionalActionList) {
        this.otherwiseList = conditionalActionList;
    }

    public boolean isInline()
    {
        return false;
    }


    //-----------------------------------------------------------------------
    //  Reference methods
    //-----------------------------------------------------------------------
    public String[] getReferencedActionNames() {

        if ( log.isEntryExitEnabled() )
          log.entering(AbstractBindingProfiler.class.getName(), 
                       "getReferencedActionNames");

        // Each source is appended by allocating a new array, in the order bindings, otherwise,
        // exclude, always. Duplicates are kept: bindings giving {a,b} and {b} plus an always list
        // giving {c} yield {a,b,b,c}. The result is an empty array, never null, when nothing is
        // referenced.
        String[] names = new String[0], temp = null, combined = null;
        
        Enumeration ele = getIRuleBindings().elements();
        while(ele.hasMoreElements()) {

            temp = ((IRuleBinding)ele.nextElement()).getReferencedActionNames();
            if(null != temp && temp.length > 0) {
                //-- Allocate the new array 
                combined = new String[temp.length + names.length];
                //-- Copy in the original array elements 
                System.arraycopy(names, 0, combined, 0, names.length);
                //-- Append the temp elements 
                System.arraycopy(temp, 0, combined, names.length, temp.length);
                names = combined;
            }

        } // while ele

        ConditionalActionList aIfElse = getOtherwiseList();
        if(null != aIfElse) {
            temp = aIfElse.getReferencedActionNames();
            if(null != temp && temp.length > 0) {
                //-- Allocate the new array 
                combined = new String[temp.length + names.length];
                //-- Copy in the original array elements 
                System.arraycopy(names, 0, combined, 0, names.length);
                //-- Append the temp elements 
                System.arraycopy(temp, 0, combined, names.length, temp.length);
                names = combined;
            }
        }

        ActionList excludeActions = getExcludeActionList();
        if(null != excludeActions) {
            temp = excludeActions.getReferencedActionNames();
            if(null != temp && temp.length > 0) {
                //-- Allocate the new array 
                combined = new String[temp.length + names.length];
                //-- Copy in the original array elements 
                System.arraycopy(names, 0, combined, 0, names.length);
                //-- Append the temp elements 
                System.arraycopy(temp, 0, combined, names.length, temp.length);
                names = combined;
            }
        }

         ActionList aAlways = getAlwaysActionList();
        if(null != aAlways) {
            temp = aAlways.getReferencedActionNames();
            if(null != temp && temp.length > 0) {
                //-- Allocate the new array 
                combined = new String[temp.length + names.length];
                //-- Copy in the original array elements 
                System.arraycopy(names, 0, combined, 0, names.length);
                //-- Append the temp elements 
                System.arraycopy(temp, 0, combined, names.length, temp.length);
                names = combined;
            }
        }

        if ( log.isEntryExitEnabled() )
          log.exiting(AbstractBindingProfiler.class.getName(),
                      "getReferencedActionNames", names);
        return names;
    } 


    public String[] getReferencedProfilerNames() {

        if ( log.isEntryExitEnabled() )
          log.entering(AbstractBindingProfiler.class.getName(), "getReferencedProfilerNames");
        
        // Only the bindings and the otherwise list contribute profiler names. The always and
        // exclude lists are not searched.
        String[] names = new String[0], temp = null, combined = null;
        
        Enumeration ele = getIRuleBindings().elements();
        while(ele.hasMoreElements()) {

            temp = ((IRuleBinding)ele.nextElement()).getReferencedProfilerNames();
            if(null != temp && temp.length > 0) {
                //-- Allocate the new array 
                combined = new String[temp.length + names.length];
                //-- Copy in the original array elements 
                System.arraycopy(names, 0, combined, 0, names.length);
                //-- Append the temp elements 
                System.arraycopy(temp, 0, combined, names.length, temp.length);
                names = combined;
            }
        } // while ele

        ConditionalActionList aIfElse = getOtherwiseList();
        if(null != aIfElse) {
            temp = aIfElse.getReferencedProfilerNames();
            if(null != temp && temp.length > 0) {
                //-- Allocate the new array 
                combined = new String[temp.length + names.length];
                //-- Copy in the original array elements 
                System.arraycopy(names, 0, combined, 0, names.length);
                //-- Append the temp elements 
                System.arraycopy(temp, 0, combined, names.length, temp.length);
                names = combined;
            }
        }

        if ( log.isEntryExitEnabled() ) 
          log.exiting(AbstractBindingProfiler.class.getName(),
                      "getReferencedProfilerNames", names);
        return names;

    } // end of getReferencedProfilerNames()

    public void deleteReference(String pActionID) {
        if ( log.isEntryExitEnabled() ) 
          log.entering(AbstractBindingProfiler.class.getName(),"deleteReference");

        // Covers the bindings, the otherwise list and the always list, but not the exclude list,
        // even though getReferencedActionNames reports exclude names. renameReference visits the
        // same parts.
        Enumeration aiter = getIRuleBindings().elements();
        while (aiter.hasMoreElements()) {
            ((IRuleBinding)aiter.nextElement()).deleteReference(pActionID);
        }

        ConditionalActionList aIfElse = getOtherwiseList();
        if(null != aIfElse) {
            aIfElse.deleteReference(pActionID);
        }

        ActionList aAlways = getAlwaysActionList();
        if(null != aAlways) {
            aAlways.deleteReference(pActionID);
        }

        if ( log.isEntryExitEnabled() ) 
          log.exiting(AbstractBindingProfiler.class.getName(),
                      "deleteReference : deleted reference = " + pActionID);

    } 

    public void renameReference(String pOldName, String pNewName) {

        if ( log.isEntryExitEnabled() ) 
          log.entering(AbstractBindingProfiler.class.getName(), 
                       "renameReference");

        Enumeration aiter = getIRuleBindings().elements();
        while (aiter.hasMoreElements()) {
            ((IRuleBinding)aiter.nextElement()).renameReference(pOldName, pNewName);
        }
        
        ConditionalActionList aIfElse = getOtherwiseList();
        if(null != aIfElse) {
            aIfElse.renameReference(pOldName, pNewName);
        }

        ActionList aAlways = getAlwaysActionList();
        if(null != aAlways) {
            aAlways.renameReference(pOldName, pNewName);
        }

        if ( log.isEntryExitEnabled() ) 
          log.exiting(AbstractBindingProfiler.class.getName(),
                      "renameReference : renamed "+pOldName+" to "+pNewName);

    } // end renameReference()

    public boolean isReferenceTo(String pResourceID) {

        // Always false, whatever the resource ID; the bindings and lists are not examined.
        return false;

    } // end isReferenceTo()


    public abstract  IRuleBinding createRuleBinding(String tagName);

    public ActionList getExcludeActionList() {
        return excludeActionList;
    }
    
    public void setExcludeActionList(ActionList a) {
        excludeActionList = a;
        // Forces the tag name so the list is written as excludeActions, whatever tag it was
        // created with.
        excludeActionList.setTagName("excludeActions");
    }
    
    public Vector getExcludeActions() {
      ActionList excludeActionList = getExcludeActionList();
      if ( excludeActionList != null )
        return excludeActionList.getActionRefs();
      return null;
    }

    public String getActionType() {
      return "rule bindings";
    }
    
    public String toString() {
      StringBuffer strBuf = new StringBuffer();
      // Uses the identity hash code so the text identifies this object regardless of any hashCode
      // override.
      strBuf.append("[AbstractBindingProfiler@")
            .append(System.identityHashCode(this))
            .append(" alwaysActionList=")
            .append(alwaysActionList)
            .append(" otherwiseList=")
            .append(otherwiseList)
            .append(" orderGroup=")
            .append(this.orderGroup)
            .append(" ruleBindings=")
            .append(ruleBindings)
            .append(" excludeActionList=")
            .append(excludeActionList)
            .append(" limitStatement=")
            .append(limitStatement)
            .append("]");
      return strBuf.toString();
    }
}
