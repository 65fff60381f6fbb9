/*
 * Checks, creates and saves rule-event artifacts on top of an inherited artifact manager. validate
 * requires a user rule path and an event rule path, in that order, each non-blank and within
 * MAXIMUM_STRING_LENGTH. A new event is given a schedule that starts at the current hour and stops
 * one year later, with empty rule paths, so it must be completed before it passes validate. Saving
 * resets the schedule of a RuleEvent before handing over to the inherited save.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.IArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.events.RuleEvent;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Manager for all RuleEvent related methods.
 *  
 */
public class RuleEventManager extends AbstractPznManagedArtifactManager {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
			+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	public void validate(IArtifact artifact, PznContext context)
			throws PersonalizationAuthoringException {

		// The cast comes before the inherited checks, so another artifact type fails with
		// ClassCastException.
		RuleEvent event = (RuleEvent) artifact;

		super.validate(artifact, context);

		String userRulePath = event.getUserRulePath();
		if (null == userRulePath || userRulePath.trim().length() == 0) {
			throw new PersonalizationAuthoringException(
					"WRN_EVENT_REQUIRES_USER_RULE", new String[] {}, context
							.getLocale());
		}
		// Each path has its own too-long key, unlike the other manager's generic ERR_UNKNOWN.
		if (null != userRulePath && userRulePath.length() > MAXIMUM_STRING_LENGTH) {
			throw new PersonalizationAuthoringException(
					"ERR_USER_RULE_PATH_TOO_LONG", null, context.getLocale());
		}
		String eventRulePath = event.getEventRulePath();
		if (null == eventRulePath || eventRulePath.trim().length() == 0) {
			throw new PersonalizationAuthoringException(
					"WRN_EVENT_REQUIRES_EVENT_RULE", new String[] {}, context
							.getLocale());
		}
		if (null != eventRulePath && eventRulePath.length() > MAXIMUM_STRING_LENGTH) {
			throw new PersonalizationAuthoringException(
					"ERR_EVENT_RULE_PATH_TOO_LONG", null, context.getLocale());
		}
	}

	protected String getDefaultObjectName(PznContext context) {
		return context.getCoreBundle().getString("defaultResourceName.event");
	}

	protected IArtifact createNewObject(String name, PznContext context) {
		RuleEvent e = new RuleEvent(name, context);
		updateCommonProperties(e, context);

		long nowTime = System.currentTimeMillis();

		// Schedule Event for the next year, starting this hour
		Calendar thisHour = new GregorianCalendar();
		thisHour.setTime(new Date(nowTime));
		// Minutes, seconds and milliseconds are cleared so the start lands on the hour. For
		// example, 14:37:12.345 becomes 14:00:00.000 on the same day.
		thisHour.set(Calendar.MINUTE, 0);
		thisHour.set(Calendar.SECOND, 0);
		thisHour.set(Calendar.MILLISECOND, 0);
		Calendar nextYear = new GregorianCalendar();
		nextYear.setTime(thisHour.getTime());
		nextYear.set(Calendar.MINUTE, 0);
		nextYear.set(Calendar.SECOND, 0);
		nextYear.set(Calendar.MILLISECOND, 0);
		// The stop is the same hour and calendar day in the next year. A leap day rolls over to
		// the following day, because a default GregorianCalendar is lenient.
		nextYear.set(Calendar.YEAR, thisHour.get(Calendar.YEAR) + 1);

		e.setStart(new Timestamp(thisHour.getTime().getTime()));
		e.setStop(new Timestamp(nextYear.getTime().getTime()));
		e.setNonRepeating();

		// Empty paths make a fresh event fail validate with WRN_EVENT_REQUIRES_USER_RULE until
		// both paths are set.
		e.setUserRulePath("");
		e.setEventRulePath("");
		return e;
	}

	protected IArtifact createObject(Resource r, PznContext context)
			throws PersonalizationAuthoringException {
		return new RuleEvent(r, context);
	}

	public void save(IArtifact artifact, boolean fForce, PznContext context)
			throws PersonalizationAuthoringException {
		// Artifacts of other types skip the reset and go straight to the inherited save with the
		// same force flag.
		if (artifact instanceof RuleEvent) {
			RuleEvent event = (RuleEvent) artifact;
			event.resetSchedule();
		}
		super.save(artifact, fForce, context);
	}
}
