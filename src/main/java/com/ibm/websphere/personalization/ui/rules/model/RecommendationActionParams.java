/*
 * Holds the parameters of a recommendation action, extending the return-content parameters with an
 * engine type, an item context list and an include-only list. initializeFromDOM reads the
 * superclass data first and then these three. generateContentsToDOM writes the engine-type
 * attribute, then the item context when the engine is itemAffinity, then the include-only list,
 * and finally the superclass contents. The item context counts only for the itemAffinity engine:
 * only then is it loaded, written and validated.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import org.w3c.dom.Element;

public class RecommendationActionParams extends ReturnContentActionParams
{

   private final static String COPYRIGHT = "Licensed Materials - Property of Acme Software, "
         + "5724-E76 and 5724-E77, (C) Copyright Acme Software 2001, 2004 - All Rights "
         + "reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
         + "Schedule Contract with Acme Software.";

   private final static Logger log = LogFactory.getLog( RecommendationActionParams.class );

   protected static final String[] ENGINE_TYPES = { "clickStream", "preference", "itemAffinity" };

   protected static final String DEFAULT_ENGINE_TYPE = null;

   /**
    * Starts null, so isValid stays false until an engine type is set.
    */
   protected String engineType = DEFAULT_ENGINE_TYPE;

   protected ActionList itemContext = null;

   protected ActionList includeOnly = null;

   public void generateContentsToDOM( Element parent )
   {
      if( log.isEntryExitEnabled() ) log.entering( RecommendationActionParams.class.getName(),
            "generateContentsToDOM" );
      // An empty or null engine type writes no attribute and no item context, even when a context
      // is held.
      String eType = getEngineType();
      if( eType != null && eType.length() > 0 )
      {
         // We establish an engineType even if it is the same as the DEFAULT_ENGINE_TYPE
         parent.setAttribute( "engineType", eType );
         if( eType.equals( "itemAffinity" ) && itemContext != null )
         {
            // We need to set the inner item concept as well
            this.itemContext.generateToDOMParent( parent );
         }
      }

      if( includeOnly != null )
         this.includeOnly.generateToDOMParent( parent );

      super.generateContentsToDOM( parent );

   }

   /**
    * Never returns null: the first call stores an empty list, which generateContentsToDOM then
    * writes out for an itemAffinity engine even if nothing was added to it.
    */
   public ActionList getItemContext()
   {
      // New action params should have access to
      // the ActionList so that one can add actions
      if( itemContext == null )
         itemContext = new ActionList( "itemContext" );
      return itemContext;
   }

    public ActionList getIncludeOnly(){
        // New action params should have access to
        // the ActionList so that one can add actions
        if(includeOnly==null)
           includeOnly=new ActionList("includeOnlyActions");
	return includeOnly;
   }

   public void setItemContext( ActionList itemContext )
   {
      this.itemContext = itemContext;
   }

    public void setIncludeOnly(ActionList includeOnly) {
	this.includeOnly = includeOnly;
    }

   public boolean hasData()
   {
       if(log.isEntryExitEnabled()) log.entering(RecommendationActionParams.class.getName(),"hasData");
      // True when the resource collection is non-empty, either list has data, or the superclass
      // reports data.
      boolean data = ((getResourceCollection() != null) && (getResourceCollection().length() > 0))
         || ((DEFAULT_ENGINE_TYPE != null) && (!DEFAULT_ENGINE_TYPE.equals( getEngineType() )))
         || (itemContext != null && itemContext.hasData())
         || (includeOnly != null && includeOnly.hasData())
	 || super.hasData();

       if(log.isEntryExitEnabled()) log.exiting(RecommendationActionParams.class.getName(),"hasData",new Boolean(data));
      return data;
   }

   public void initializeFromDOM( Element sourceElement )
   {
       if(log.isEntryExitEnabled()) log.entering(RecommendationActionParams.class.getName(),"initializeFromDOM");
      super.initializeFromDOM( sourceElement );
      String outEngineType = sourceElement.getAttribute( "engineType" );
      Element childElement;
      setEngineType( outEngineType );
      // The item context is loaded only for the itemAffinity engine when an itemContext child
      // exists; every other path sets it to null, so a context from earlier state does not survive
      // a reload.
      if( outEngineType != null )
      {
         if( engineType.equals( "itemAffinity" ) )
         {
            childElement = getDOMChildElement( sourceElement, "itemContext" );
            if( childElement != null )
            {
               this.itemContext = new ActionList( "itemContext" );
               this.itemContext.initializeFromDOM( childElement );
            }
            else 
            {
               this.itemContext = null;
            }
         }
         else
         {
            this.itemContext = null;
         }
      } else
      {
         this.itemContext = null;
      }

      // The include-only list is read whatever the engine type, and is cleared when its element is
      // absent.
      childElement = getDOMChildElement( sourceElement, "includeOnlyActions" );
      if( childElement != null )
      {
         this.includeOnly = new ActionList("includeOnlyActions");
         this.includeOnly.initializeFromDOM( childElement );
      } else {
         this.includeOnly = null;
      }

   }

   public boolean isValid()
   {
       if(log.isEntryExitEnabled()) log.entering(RecommendationActionParams.class.getName(),"isValid");
      // Needs a non-empty resource collection and an engine type; for itemAffinity the item
      // context must also be valid, and since getItemContext creates an empty list when none is
      // held, the result then rests on that empty list's isValid. The include-only list is not
      // checked.
      boolean isValid = (getResourceCollection() != null) && (getResourceCollection().length() > 0)
         && (getEngineType() != null)
         && (!getEngineType().equals( "itemAffinity" ) || (getItemContext() != null && getItemContext()
               .isValid()));
       if(log.isEntryExitEnabled()) log.exiting(RecommendationActionParams.class.getName(),"isValid",new Boolean(isValid));
      return isValid;
   }

   public String getDefaultTagName()
   {
      return "recommendationActionParams";
   }

   public static String[] getEngineTypes()
   {
      return ENGINE_TYPES;
   }

   public String getEngineType()
   {
      return engineType;
   }

   public void setEngineType( String engineType )
   {
      this.engineType = engineType;
   }

   public String getActionType()
   {
      return "recommendation";
   }

}
