/*
 * Checks that each rule-value bean parses its text into a normalized value, as its toString shows,
 * and refuses text outside its range or form by throwing IllegalArgumentException.
 */
package com.ibm.websphere.personalization.ui.beanmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The value beans of rule values: parsing and range checks.
 */
public class ValueBeanJobsTest {

	@Test
	public void valueBeansParseTheirText() {
		// Leading zeros are dropped, so "07" comes back as "7" and "02004" as "2004"; toString
		// gives the normalized form, not the input text.
		assertEquals("7", new Day("07").toString());
		assertEquals("12", new Month("12").toString());
		assertEquals("1", new Weekday("1").toString());
		assertEquals("2004", new Year("02004").toString());
		assertEquals("cn=ann,o=acme", new Person("cn=ann,o=acme").toString());
		assertEquals("cn=admins,o=acme", new Group("cn=admins,o=acme").toString());
	}

	@Test
	public void valuesOutOfRangeAreRefused() {
		assertRefused("day 0", () -> new Day("0"));
		assertRefused("day 32", () -> new Day("32"));
		assertRefused("month 13", () -> new Month("13"));
		assertRefused("month name", () -> new Month("may"));
		assertRefused("weekday 8", () -> new Weekday("8"));
		assertRefused("negative year", () -> new Year("-1"));
		assertRefused("person without a DN", () -> new Person("ann"));
		assertRefused("group with a blank RDN type", () -> new Group("=admins"));
	}

	private static void assertRefused(String what, Runnable construction) {
		try {
			construction.run();
			// fail throws an AssertionError, which is not an IllegalArgumentException, so the
			// catch below does not swallow it and an accepted value fails the test.
			fail(what + " accepted");
		} catch (IllegalArgumentException e) {
			// refused, as a NumberFormatException for text that is no number
		}
	}
}
