package com.ibm.websphere.personalization.ui.events;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This is the bean class for accessing rule event parameters in an
 * Eventsequence.
 */
public class RuleEvent extends AbstractPznManagedArtifact
{
	private static final Logger log = LogFactory.getLog(RuleEvent.class);

    // Repeating or Non-Repeating Event
    public static final String NON_REPEATING = "NoRepeat";
    
    // Time Unit for Repeating Event
    public static final String DAILY = "Daily";
    public static final String WEEKLY = "Weekly";
    public static final String MONTHLY = "Monthly";
    public static final String QUARTERLY = "Quarterly";
    public static final String YEARLY = "Yearly";

    // Mapping for Weekday
    public static final String[] daysOfWeek = {
      "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"
    };
    
    // Mapping for MonthDay
    public static final String[] daysOfMonth = {
      "1st day", "2nd day", "3rd day", "4th day", "5th day", "6th day", "7th day",
      "8th day", "9th day", "10th day", "11th day", "12th day", "13th day", "14th day",
      "15th day", "16th day", "17th day", "18th day", "19th day", "20th day", "21st day",
      "22nd day", "23rd day", "24th day", "25th day", "26th day", "27th day", "28th day",
      "29th day", "30th day", "final day"
    };
    
    // Value to decided quarterly repeating pattern
    public static final int THREE_MONTH = 3;
    
    // Repeating state
    public static final int NO_REPEAT=0;
    public static final int REPEATING=1;
    
    public static final String NODE_TYPE = "ibmpersonalization:ruleEvent";

    // User rule and Event rule pattern
    public static final String START_CM_PROP_NAME = "ibmpersonalization:start";
    public static final String STOP_CM_PROP_NAME = "ibmpersonalization:stop";
    public static final String USER_RULE_PATH_CM_PROP_NAME = "ibmpersonalization:userRulePath";
    public static final String USER_RULE_UUID_CM_PROP_NAME = "ibmpersonalization:userRuleUuid";
    public static final String RULE_PATH_CM_PROP_NAME = "ibmpersonalization:eventRulePath";
    public static final String RULE_UUID_CM_PROP_NAME = "ibmpersonalization:eventRuleUuid";
    
    // Repeating time unit
    public static final String TIME_UNIT_CM_PROP_NAME = "ibmpersonalization:timeUnit";
    // Optional depending on the repeating time unit
    public static final String DAY_CMR_PROP_NAME = "ibmpersonalization:day";
    // Date of next execution time
    public static final String NEXT_EXECUTION_TIME_PROP_NAME = "ibmpersonalization:nextExecutionTime";
    // Date of previous execution time
    public static final String PREVIOUS_EXEC_PROPERTY_NAME = "ibmpersonalization:previousExecutionTime";

    
    public final static String[] getTimeUnitStrings()
    {
        // Returns a new array on each call, so a caller that changes it does not affect other
        // callers. NON_REPEATING is not in the list.
        return new String[] {DAILY, WEEKLY, MONTHLY, QUARTERLY, YEARLY};
    }
    
     
    public final static int getNextDay(final int day) 
    {
      // Wraps Saturday back to Sunday, which relies on Calendar numbering Sunday as 1 and Saturday
      // as 7. For example, 7 gives 1 and 3 gives 4. Any input of 7 or more gives Sunday.
      return ((day+1) > Calendar.SATURDAY) ? Calendar.SUNDAY : day+1;
    }
    
    public final static int[] getDaysOfWeek( final Locale locale) 
    {
      // Find out which day of the week is the first day
      final Calendar calendar = Calendar.getInstance(locale);
      // The array length comes from the calendar's maximum DAY_OF_WEEK, which is 7 for a Gregorian
      // calendar. It is filled starting at the locale's first day. For example, a Monday-first
      // locale gives {2,3,4,5,6,7,1}.
      final int[] result = new int[calendar.getMaximum(Calendar.DAY_OF_WEEK)];
      int day = calendar.getFirstDayOfWeek();
      
      for(int i=0;i<result.length;i++)
      {
        result[i] = day;
        day = getNextDay(day);
      }
      return result;
    }
    
    public final static String getDayDisplayName(final int day, final Locale locale)
    {
      // Always returns the English name; the locale is not used
      return daysOfMonth[day-1];
    }
     
    /**
     * RuleEvent constructor.
     * @param strPathInput path for the resource
     * @param context current context
     */
    public RuleEvent(String strPathInput, PznContext context)
    {
        super(strPathInput, context); 
    }

    /**
     * Constructor
     * @param res RuleEvent (Resource) found in tree
     * @param context current context
     */
    public RuleEvent(Resource res, PznContext context)
    {
        super(res,context);
    }

    /**
     * getter for Resource Node Type. Will be used to validate nodes retrieved from Tree
     * @return String value of resource node type
     */
    public String getResourceNodeType()
    {
        return RuleEvent.NODE_TYPE;
    }

    /**
     * Set the start time.
     */    
    public void setStart(Date d)
    {
    	Calendar c = null;
    	if (d != null)
    	{
    		// Dates are stored as a Calendar in the context locale, and the getters cast the
    		// property back to Calendar. A null date passes null to the resource instead of a
    		// Calendar.
    		c = Calendar.getInstance(getPznContext().getLocale());
    		c.setTime(d);
    	}
        getResource().put(START_CM_PROP_NAME,c);
    }

    /**
     * Get the Start time.
     */    
    public Date getStart()
    {
       // Any value stored under this key other than a Calendar or null makes this cast fail with
       // ClassCastException.
       Calendar c = (Calendar)getResource().get(START_CM_PROP_NAME);
       return (c != null) ? c.getTime() : null;
    }

    /**
     * Get the previous execution time.
     */
    public Date getPreviousExecutionTime()
    {
       Calendar c = (Calendar)getResource().get(PREVIOUS_EXEC_PROPERTY_NAME);
       return (c != null) ? c.getTime() : null;
    }

    /**
     * Set the Stop time.
     */    
    public void setStop(Date d)
    {
    	Calendar c = null;
    	if (d != null)
    	{
    		c = Calendar.getInstance(getPznContext().getLocale());
    		c.setTime(d);
    	}
        getResource().put(STOP_CM_PROP_NAME,c);
    }

    /**
     * Get Stop time.
     */    
    public Date getStop()
    {
       Calendar c = (Calendar)getResource().get(STOP_CM_PROP_NAME);
       return (c != null) ? c.getTime() : null;
    }
    
    /**
     * Adjust the start time of the event so that it fits the allowed
     * range. The stop time is not modified.
     * @param earliestAllowableStart
     * @param earliestAllowableStop
     * @param latestAllowableStart
     * @param maximumAllowableStop
     */
    public void adjustDatesToRange(Date earliestAllowableStart,
                                   Date earliestAllowableStop,
                                   Date latestAllowableStart,
                                   Date maximumAllowableStop)
    {
    	if (RuleEvent.log.isEntryExitEnabled())
    		RuleEvent.log.entering(RuleEvent.class.getName(),
    							   "adjustDatesToRange",
    							   new Object[]{earliestAllowableStop, maximumAllowableStop});
    	// adjust start time so that it is less than possible stop time
    	Date currentStart = getStart();
    	Date currentStop = getStop();
    	// The branch depends on how earliestAllowableStop compares with earliestAllowableStart.
    	// When the two are equal, the start value is left unchanged but is still rewritten below.
    	// getStart() and the range dates must be non-null here, or a NullPointerException is
    	// thrown.
    	if (earliestAllowableStop.after(earliestAllowableStart))
    	{
    		// case where stop will be set - adjust current start to be < stop
    		if (currentStart.before(earliestAllowableStop))
    		{
    			// Raises the start to at least earliestAllowableStop. For example, with an
    			// earliest stop of 10:00 and a current start of 9:30, the start becomes 10:00. A
    			// later start is kept.
    			currentStart = earliestAllowableStop;
    		}
    	}
    	else if (earliestAllowableStop.before(earliestAllowableStart))
    	{
    		// case where start and stop dates are both being set
    		// start date will be set to the min allowed, stop date to max allowed
    		if (currentStart.equals(earliestAllowableStart))
    		{
    			// user has not updated the currentStart, set the
    			// current start to the earliest start
    			currentStart = earliestAllowableStop;
    		}
    		else if (currentStart.after(maximumAllowableStop))
    		{
    			// Clamps the start down to maximumAllowableStop. A start between the two limits is
    			// kept as it is.
    			currentStart = maximumAllowableStop;
    		}
    	}
    	
    	// Always stores the start again, even when it is unchanged, so the stored Calendar is
    	// replaced by one built in the context locale.
    	setStart(currentStart);
    	
    	// currentStop will not be modified
    }

    /**
     * Set the path to the user rule that referenced by the event
     * @param rulePath path to the user rule
     */
    public void setUserRulePath(String rulePath)
    {
        getResource().put(USER_RULE_PATH_CM_PROP_NAME, rulePath);
    }

    /**
     * Get the path to the user rule that is referenced by this event
     * @return rulePath path to the user rule
     */
    public String getUserRulePath()
    {
        return((String)getResource().get(USER_RULE_PATH_CM_PROP_NAME));
    }
    
    /**
     * Set the UUID to the user rule that referenced by the event
     * @param ruleUuid UUID to the user rule
     */
    public void setUserRuleUuid(String ruleUuid)
    {
        getResource().put(USER_RULE_UUID_CM_PROP_NAME, ruleUuid);
    }

    /**
     * Get the UUID to the user rule that is referenced by this event
     * @return UUID string to the user rule
     */
    public String getUserRuleUuid()
    {
        return((String)getResource().get(USER_RULE_UUID_CM_PROP_NAME));
    }

    /**
     * Indicates whether this rule event has valid reference to a
     * user rule.  The check is performed on the path and the uuid
     * reference to the user rule is valid.
     * @return boolean true indicates the user rule reference is valid
     */
    public boolean hasUserRuleReference()
    {
        // determine uuid
        boolean hasReference = false;
        String refPath = getUserRulePath();
        // The path is checked first, and the UUID is read only when the path is null or blank.
        // Either reference alone is enough, and a value of only whitespace counts as missing.
        if ((refPath != null) && (refPath.trim().length() > 0))
        {
            hasReference = true;
        }
        else
        {
            String refUuid = getUserRuleUuid();
            if ((refUuid != null) && (refUuid.trim().length() > 0))
            {
                hasReference = true;
            }
        }

        return(hasReference);
    }
    
    /**
     * Set the path to the Event rule that referenced by the event
     * @param rulePath path to the Event rule
     */
    public void setEventRulePath(String rulePath)
    {
        getResource().put(RULE_PATH_CM_PROP_NAME, rulePath);
    }

    /**
     * Get the path to the Event rule that is referenced by this event
     * @return rulePath path to the Event rule
     */
    public String getEventRulePath()
    {
        return((String)getResource().get(RULE_PATH_CM_PROP_NAME));
    }
    
    /**
     * Set the UUID to the Event rule that referenced by the event
     * @param ruleUuid UUID to the Event rule
     */
    public void setEventRuleUuid(String ruleUuid)
    {
        getResource().put(RULE_UUID_CM_PROP_NAME, ruleUuid);
    }

    /**
     * Indicates whether this rule event has valid reference to a
     * Event rule.  The check is performed on the path and the uuid
     * reference to the Event rule is valid.
     * @return boolean true indicates the Event rule reference is valid
     */
    public boolean hasEventRuleReference()
    {
        // determine uuid
        boolean hasReference = false;
        String refPath = getEventRulePath();
        // Same rule as the user rule check: a non-blank path wins, and otherwise a non-blank UUID
        // is needed.
        if ((refPath != null) && (refPath.trim().length() > 0))
        {
            hasReference = true;
        }
        else
        {
            String refUuid = getEventRuleUuid();
            if ((refUuid != null) && (refUuid.trim().length() > 0))
            {
                hasReference = true;
            }
        }

        return(hasReference);
    }
    
    /**
     * Get the UUID to the Event rule that is referenced by this event
     * @return Event uuid string to the Event rule
     */
    public String getEventRuleUuid()
    {
        return((String)getResource().get(RULE_UUID_CM_PROP_NAME));
    }

	/**
	 * Indicates whether this is a repeating event or not
	 * @return true indicates this is a repeating rule event
	 */
	public boolean isRepeating()
	{
		boolean isRepeating;
		
		// Null, empty and whitespace-only units all mean non-repeating. Any other value except
		// NON_REPEATING counts as repeating, including strings not returned by getTimeUnitStrings.
		if ((getTimeUnit() == null) || (getTimeUnit().trim().length() == 0)) 
		{
			// null timeUnit and empty string both imply a non-repeating event
			isRepeating = false;
		}
		else
		{
			isRepeating = !NON_REPEATING.equals(getTimeUnit());
		}
		return isRepeating;
	}
    
	/**
	 * Sets the timeUnit of this event to default repeating value
	 */
	public void setDefaultRepeating()
	{
		setTimeUnit(DAILY);
	}
    
	/**
	 * Sets the timeUnit of this event to non repeating value
	 */
	public void setNonRepeating()
	{
		setTimeUnit(NON_REPEATING);
	}
	
    /**
     * Specify the time unit at which this event repeats
     * @param unit unit of time for repeating 
     */
    public void setTimeUnit(String unit)
    {
        getResource().put(TIME_UNIT_CM_PROP_NAME, unit);
    }

    /**
     * Get the time unit at which this event repeats
     * @return the time unit at which this event repeats
     */
    public String getTimeUnit()
    {
        return((String)getResource().get(TIME_UNIT_CM_PROP_NAME));
    }

    /**
     * Set the day to repeat on
     * @param day
     */
    public void setDayOfWeek(int day)
    {
        // Ignore if not the right timeUnit
        if (!WEEKLY.equals(getTimeUnit())) return;
        
        // This setter does nothing unless the time unit is already WEEKLY, so set the unit first.
        // A value of -1 stores an empty string, which getDayOfWeek fails to parse and so reads
        // back as -1.
        if (day == -1)
        {
            getResource().put(DAY_CMR_PROP_NAME, "");
        }
        else if ((day >= Calendar.SUNDAY) && (day <= Calendar.SATURDAY))
        {
            // Stored as decimal text, for example Calendar.MONDAY (2) becomes "2". The same
            // property holds the day of month.
            getResource().put(DAY_CMR_PROP_NAME, Long.toString(day));
        }
        else
        {
            throw new IllegalStateException("Cannot set day of week outside of weekday range");
        }
    }

    /**
     * Get the day of week
     * @return day of week, -1 indicates no valid value
     */
    public int getDayOfWeek()
    {
      // Ignore if not the right timeUnit
      if (!WEEKLY.equals(getTimeUnit())) return -1;
      
      int day = -1;
    
      // Parse string as an int
      String rawValue = (String) getResource().get(DAY_CMR_PROP_NAME);
      // The value is not range-checked. Because the property is shared with the monthly day, a
      // value of 15 stored while the unit was MONTHLY reads back as 15 after switching to WEEKLY.
      if (rawValue != null)
      {
          try
          {
              day = Integer.valueOf(rawValue); 
          }
          catch (NumberFormatException e) {}  // ignore, will return -1
      }
      return day;
    } 

    /**
     * Set the day of month to repeat on
     * @param day day of month, -1 clears the value
     */
    public void setDayOfMonth(int day)
    {
        // Ignore if not the right timeUnit
        if (!MONTHLY.equals(getTimeUnit())) return;
        
        if (day == -1)
        {
            getResource().put(DAY_CMR_PROP_NAME, "");
        }
        else
        {
            // No range check is done, so any int other than -1 is stored as text.
            getResource().put(DAY_CMR_PROP_NAME, Integer.toString(day));
        }
    }
    
    /**
     * Get the day of month
     * @return day of month, -1 indicates no valid value
     */
    public int getDayOfMonth()
    {
      // Ignore if not the right timeUnit
      if (!MONTHLY.equals(getTimeUnit())) return -1;
      
      int day = -1;
      
      String rawValue = (String) getResource().get(DAY_CMR_PROP_NAME);
      if (rawValue != null)
      {
          try
          {
              day = Integer.valueOf(rawValue); 
          }
          catch (NumberFormatException e) {}  // ignore, will return -1
      }
      return day;
    }
    
    /**
     * Removes the next execution time. The stop time is cleared only when the unit is exactly
     * NON_REPEATING, so a null or empty unit keeps its stop time even though isRepeating treats it
     * as non-repeating.
     */
    public void resetSchedule()
    {
    	// Remove the next execution time 
        getResource().remove(NEXT_EXECUTION_TIME_PROP_NAME);
        
        // Also if this is a non-repeating rule, un-set the stop time
        if (NON_REPEATING.equals(getTimeUnit()))
        {
        	if (RuleEvent.log.isDebugEnabled())
        	{
        		RuleEvent.log.debug("resetSchedule", "non-repeating rule event, resetting stop time");
        	}
        	setStop(null);
        }
    }
    
    public String toString()
    {
    	StringBuffer b = new StringBuffer();
    	b.append("[RuleEvent");
    	b.append(" UserRulePath=");
    	b.append(getUserRulePath());
    	b.append(", UserRuleUuid=");
    	b.append(getUserRuleUuid());
    	b.append(", EventRulePath=");
    	b.append(getEventRulePath());
    	b.append(", EventRuleUuid=");
    	b.append(getEventRuleUuid());
    	b.append(", Start=");
    	b.append(getStart());
    	b.append(", Stop=");
    	b.append(getStop());
    	b.append(", Time unit=");
    	b.append(getTimeUnit());
    	b.append(", dayOfWeek=");
    	// Each day getter returns -1 unless the time unit matches, so at most one of these two
    	// shows a stored day.
    	b.append(getDayOfWeek());
    	b.append(", dayOfMonth=");
    	b.append(getDayOfMonth());
    	b.append(", super=");
    	b.append(super.toString());
    	b.append("]");
    	return b.toString();
    }


    /**
     * Obtain key for returning localized text representation of error code
     * @param errorCode 
     * @return localization key for the error code specified
     */
    public String getErrorTextKey(int errorCode)
    {
        String errorKey;
        switch (errorCode)
        {
            // Codes other than 1, 2 and 3, including 0 and negative values, map to ERR_UNKNOWN.
            case ERROR_EXISTING_RESOURCE:
                errorKey = "ERR_DUPLICATE_RESOURCE_NAME";
                break;

            case ERROR_COULD_NOT_SAVE:
                errorKey = "ERR_EVENT_SAVE";
                break;

            case ERROR_COULD_NOT_ADD:
                errorKey = "ERR_EVENT_ADD";
                break;

            default:
                errorKey = "ERR_UNKNOWN";
                break;
        }

        return(errorKey);
    }

}
