/*
 * Wraps a month number parsed from text, accepting 1 to 12, and prints it back as plain decimal;
 * the constructor and toString are traced on entry and exit when the logger enables it.
 */
package com.ibm.websphere.personalization.ui.beanmr;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

/**
 * Bean representation of a month.  This restricts the range of possible
 * representations of this value.
 */

public class Month {
private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
private static final String copyright = "Licensed Materials - Property of IBM\n\n5724-B88\n\n\u00a9 Copyright IBM Corp.  2001, 2002";
    static private final Logger log = LogFactory.getLog(com.ibm.websphere.personalization.ui.beanmr.Month.class);
    
    /**
     * Private, so toString is the only way to read the parsed month.
     */
    private int intValue;
    
    public Month( String value )
    {
        if( log.isEntryExitEnabled() )
            log.entering( com.ibm.websphere.personalization.ui.beanmr.Month.class.getName(), "Month", value );        
        // parseInt throws NumberFormatException for null or non-numeric text such as "Jan". It is
        // a subclass of IllegalArgumentException, so both kinds of failure reach a caller through
        // one catch.
        intValue = Integer.parseInt( value );
        // Bounds are inclusive: "1" and "12" pass, while "0" and "13" throw.
        if( intValue < 1 || intValue > 12 )
        {
            throw new IllegalArgumentException( "String: "+ value +" is not a valid month represenation." ); 
        }
        
        if( log.isEntryExitEnabled() )
            log.exiting( com.ibm.websphere.personalization.ui.beanmr.Month.class.getName(), "Month", this ); 
    }
    
    public String toString()
    {
        String result;
        
        if( log.isEntryExitEnabled() )
        {
            log.entering( com.ibm.websphere.personalization.ui.beanmr.Month.class.getName(), "toString" );        
        }
        
        // Only the int is kept, so a Month built from "03" prints "3".
        result = String.valueOf( intValue);
        
        if( log.isEntryExitEnabled() )
        {
            log.exiting( com.ibm.websphere.personalization.ui.beanmr.Month.class.getName(), "toString", result );       
        }
        
        return result;
    }
}
