/*
 * Lists the three recommendation methods, each pairing a constant with a key; the private
 * constructor keeps the set fixed. The constants are the same strings as the engine types in
 * RecommendationActionParams. ALL_METHODS is declared after the three instances, so static
 * initialization fills it with non-null entries.
 */
package com.ibm.websphere.personalization.ui.rules.model;

/* Recommendation Method Type */
public class RecommendationMethod
   {
   private String _methodConstant = null;
   private String _methodKey = null;

   private RecommendationMethod(String constant, String key)
      {
      _methodConstant = constant;
      _methodKey = key;
      }

   public String toString()
      {
      return _methodConstant;
      }

   public String getConstant()
      {
      return _methodConstant;
      }

   public String getKey()
      {
      return _methodKey;
      }      
   
   public static final RecommendationMethod CLICK_STREAM = new RecommendationMethod("clickStream", "RECOMMENDATION_METHOD.CLICKSTREAM");
   public static final RecommendationMethod PREFERENCE = new RecommendationMethod("preference", "RECOMMENDATION_METHOD.PREFERENCE");
   public static final RecommendationMethod ITEM_AFFINITY = new RecommendationMethod("itemAffinity", "RECOMMENDATION_METHOD.ITEM_AFFINITY");
   
   public static final RecommendationMethod[] ALL_METHODS = { CLICK_STREAM, PREFERENCE, ITEM_AFFINITY };

   /**
    * Linear search by constant; an unknown constant or null gives null, since equals(null) is
    * false for every entry.
    */
   public static RecommendationMethod valueOf(String constant)
      {
      RecommendationMethod m = null;
      for (int i =0 ; i < ALL_METHODS.length; i++)
         {
         if (ALL_METHODS[i].getConstant().equals(constant))
            {
            m = ALL_METHODS[i];
            break;
            }
         }
      return m;
      }   
   }
