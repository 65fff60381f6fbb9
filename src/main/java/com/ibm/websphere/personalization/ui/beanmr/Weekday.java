/*
 * Wraps a weekday number parsed from text, restricted to 1 through 7, and prints it back as plain
 * decimal; the constructor and toString are traced on entry and exit when the logger enables it.
 */
package com.ibm.websphere.personalization.ui.beanmr;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

/**
 * Bean representation of a weekday.  This restricts the range of possible
 * representations of this value.
 */
public class Weekday {	
private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
private static final String copyright = "Licensed Materials - Property of IBM\n\n5724-B88\n\n\u00a9 Copyright IBM Corp.  2001, 2002";
    static private final Logger log = LogFactory.getLog(com.ibm.websphere.personalization.ui.beanmr.Weekday.class);
    
    /**
     * Private, so the number can only be reached through toString.
     */
    private int intValue;
    
    public Weekday( String value )
    {
        if( log.isEntryExitEnabled() )
            log.entering( com.ibm.websphere.personalization.ui.beanmr.Weekday.class.getName(), "Weekday", value );        
        // parseInt throws NumberFormatException for null or text such as "Mon". That is itself an
        // IllegalArgumentException, so callers see one exception family for both bad format and
        // bad range.
        intValue = Integer.parseInt( value );
        // Seven values are allowed, inclusive at both ends; "0" and "8" throw.
        if( intValue < 1 || intValue > 7 )
        {
            throw new IllegalArgumentException( "String: "+ value +" is not a valid Weekday represenation." ); 
        }
        
        if( log.isEntryExitEnabled() )
            log.exiting( com.ibm.websphere.personalization.ui.beanmr.Weekday.class.getName(), "Weekday", this ); 
    }
    
    public String toString()
    {
        String result;
        
        if( log.isEntryExitEnabled() )
        {
            log.entering( com.ibm.websphere.personalization.ui.beanmr.Weekday.class.getName(), "toString" );        
        }
        
        // Output has no padding and no day name: a Weekday built from "05" prints "5".
        result = String.valueOf( intValue);
        
        if( log.isEntryExitEnabled() )
        {
            log.exiting( com.ibm.websphere.personalization.ui.beanmr.Weekday.class.getName(), "toString", result );       
        }
        
        return result;
    }
}
