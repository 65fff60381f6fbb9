/*
 * Wraps a day-of-month number parsed from text, rejecting values outside 1 to 31, and prints it
 * back as plain decimal; the constructor and toString trace entry and exit when the logger enables
 * it.
 */
package com.ibm.websphere.personalization.ui.beanmr;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

/**
 * Bean representation of a day.  This restricts the range of possible
 * representations of this value.
 */

public class Day {
private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
private static final String copyright = "Licensed Materials - Property of IBM\n\n5724-B88\n\n\u00a9 Copyright IBM Corp.  2001, 2002";
    static private final Logger log = LogFactory.getLog(com.ibm.websphere.personalization.ui.beanmr.Day.class);
    
    /**
     * Holds the parsed day; it is public, so other code can read it directly instead of parsing
     * toString.
     */
    public int intValue;
    
    public Day( String value )
    {
        if( log.isEntryExitEnabled() )
            log.entering( com.ibm.websphere.personalization.ui.beanmr.Day.class.getName(), "day", value );        
        // Integer.valueOf throws NumberFormatException for null or non-numeric text such as "5th".
        // That exception is a subclass of IllegalArgumentException, so a caller catching the
        // latter handles both bad format and bad range.
        intValue = Integer.valueOf( value ).intValue();
        // The check ignores the month, so "31" is accepted even for 30-day months, while "0" and
        // "32" throw.
        if( intValue < 1 || intValue > 31 )
            throw new IllegalArgumentException( "String: "+ value +" is not a valid day represenation." );        
        if( log.isEntryExitEnabled() )
            log.exiting( com.ibm.websphere.personalization.ui.beanmr.Day.class.getName(), "day", this ); 
    }
    
    public String toString()
    {
        String result;
        
        if( log.isEntryExitEnabled() )
        {
            log.entering( com.ibm.websphere.personalization.ui.beanmr.Day.class.getName(), "toString" );        
        }
        
        // Leading zeros are not kept: a Day built from "07" prints "7".
        result = String.valueOf( intValue);
        
        if( log.isEntryExitEnabled() )
        {
            log.exiting( com.ibm.websphere.personalization.ui.beanmr.Day.class.getName(), "toString", result );       
        }
        
        return result;
    }
}
