/*
 * Parses a year given as decimal text into an int, rejects negative results, and prints the stored
 * number back as plain digits; entry and exit are traced through the class logger only when that
 * level is enabled.
 */
package com.ibm.websphere.personalization.ui.beanmr;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

public class Year {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Acme, 5724-E76 and 5724-E77, " +
        "(C) Copyright Acme Corp. 2001, 2004 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Acme Corp.";
	
    @SuppressWarnings({"unused"})
    private static final String copyright = 
        "Licensed Materials - Property of Acme" +
        "\n\n5724-B88" +
        "\n\n© Copyright Acme Corp.  2001, 2002";

	private static final Logger log = LogFactory.getLog(Year.class);

	private int intValue;

   /**
	 * Constructor for Year.
	 */
	public Year(String year) {
		if (log.isEntryExitEnabled()) {
			log.entering(Year.class.getName(), "year", year); 
		}
		// Integer.valueOf throws NumberFormatException for null or non-numeric text before the
		// range check runs, e.g. "2004" yields 2004 while "abc" throws.
		intValue =  Integer.valueOf(year).intValue();
		// Zero passes this check; "-1" parses fine but is rejected here.
		if (intValue < 0) {
		  throw new IllegalArgumentException("String: " + year + " is not a " +
								 "valid year represenation.");
		}
		if (log.isEntryExitEnabled()) {
			log.exiting(Year.class.getName(), "year", this); 
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Leading zeros are not kept, so "0099" prints as "99".
		return String.valueOf(intValue);
	}

}
