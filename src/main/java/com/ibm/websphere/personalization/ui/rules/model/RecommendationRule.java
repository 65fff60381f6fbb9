/*
 * A rule whose parameters are a RecommendationActionParams: initializeFromDOM builds them from the
 * single recommendationActionParams element, and hasData and isValid pass the question on to them.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PznContext;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RecommendationRule extends Rule
{
   private final static String COPYRIGHT = "Licensed Materials - Property of Acme Software, "
         + "5724-E76 and 5724-E77, (C) Copyright Acme Software 2001, 2004 - All Rights "
         + "reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
         + "Schedule Contract with Acme Software.";

   private final static Logger log = LogFactory.getLog( RecommendationRule.class );

   public RecommendationRule( com.ibm.websphere.personalization.resources.Resource res, PznContext context )
   {
      super( res, context );
   }
   public RecommendationRule( String resourceName, PznContext context )
   {
      super( resourceName, context );
   }

   public RecommendationActionParams getAction()
   {
      // The cast throws ClassCastException if the stored params are of another type.
      return (RecommendationActionParams) getRuleParams();

   }

   public boolean hasData()
   {
       if(log.isEntryExitEnabled()) log.entering(RecommendationRule.class.getName(),"hasData");
      // Unlike isValid, this does not check for null params, so they must be set first, e.g. by
      // initializeFromDOM.
      boolean hasData = getRuleParams().hasData();
       if(log.isEntryExitEnabled()) log.exiting(RecommendationRule.class.getName(),"hasData",new Boolean(hasData));
      return hasData;
   }

   public boolean isValid()
   {
       if(log.isEntryExitEnabled()) log.entering(RecommendationRule.class.getName(),"isValid");
      boolean isValid = (getAction() != null && getAction().isValid());
       if(log.isEntryExitEnabled()) log.exiting(RecommendationRule.class.getName(),"isValid",new Boolean(isValid));
      return isValid;

   }

   protected void initializeFromDOM( Element source )
   {

      // getElementsByTagName searches all descendants, not only direct children, so exactly one
      // such element must exist anywhere below source; none or several throw IllegalStateException
      // before _ruleParams is touched.
      NodeList list = source.getElementsByTagName( "recommendationActionParams" );

      if( list.getLength() != 1 )
      {
         throw new IllegalStateException( "The XML does not match that expected for recommendation rules" );
      }

      // A new params object replaces any held before and is filled from the matched element.
      _ruleParams = new RecommendationActionParams();
      Element ruleParamsElement = (Element) list.item( 0 );
      _ruleParams.initializeFromDOM( ruleParamsElement );

   }
}
