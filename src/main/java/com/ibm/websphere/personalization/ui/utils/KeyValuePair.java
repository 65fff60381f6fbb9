/*
 * Turns map entries into key/value string pairs and orders the pairs by value, for example to
 * build a sorted list of options from a map.
 */
package com.ibm.websphere.personalization.ui.utils;

import com.ibm.websphere.personalization.ui.PznUiConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class KeyValuePair implements Comparable
{
      public KeyValuePair(String key, String value)
      { this.key = key; this.value = value; }

      /**
       * Orders by value alone, so two pairs with the same value but different keys compare as
       * equal.
       */
      public int compareTo(Object pair)
      { return getValue().compareTo(((KeyValuePair)pair).getValue()); }

      public String getKey()
      { return key; }

      public String getValue()
      { return value; }

      public static KeyValuePair[] getSortedPairs(Map map)
      {
            KeyValuePair[] pairs = KeyValuePair.getPairs(map);
            // Arrays.sort on objects is stable, so pairs with equal values keep the map's
            // iteration order.
            Arrays.sort(pairs);
            return pairs;
      }

      public static KeyValuePair[] getPairs(Map map)
      {
            return (KeyValuePair [])convertMapEntriesToKeyValues(map.entrySet()).toArray(new KeyValuePair[0]);
      }

      private static ArrayList convertMapEntriesToKeyValues(Collection entries)
      {
            ArrayList pairs = new ArrayList();

            Iterator iterator = entries.iterator();
            while(iterator.hasNext())
            {
                  Map.Entry entry = (Map.Entry)iterator.next();
                  // Both key and value go through toString(), so a null key or value in the map
                  // throws NullPointerException.
                  pairs.add(new KeyValuePair(entry.getKey().toString(), entry.getValue().toString()));
            }

            return pairs;
      }
      private static final String COPYRIGHT = PznUiConstants.COPYRIGHT;

      private String key;
      private String value;

  private static final String copyright = "Licensed Materials - Property of Example Corp\n\n" +
      "5724-B88\n\n" +
      "\u00A9 Copyright Example Corp.  2001, 2002";
}
