package com.ibm.websphere.personalization.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

/**
 * The path, e-mail address and date helpers of PznUtility.
 */
public class PznUtilityJobsTest {

	@Test
	public void pathHelpers() {
		assertEquals("/a/b/", PznUtility.combinePaths("a/", "/b/"));
		assertEquals("/a", PznUtility.getParentPath("/a/b"));
		assertEquals("/", PznUtility.getParentPath("/a"));
		assertEquals("b", PznUtility.trimPath("/a/b"));
		assertEquals("a/b", PznUtility.trimSlashes(" \\a\\b// "));
		assertTrue(PznUtility.pathIsChild("/foo/bar", "/foo/bar/x"));
		assertFalse(PznUtility.pathIsChild("/foo/bar", "/foo/bar/x/y"));
		assertTrue(PznUtility.pathIsParent("/foo", "/foo/bar/x"));
		assertFalse(PznUtility.pathIsParent("/foo", "/foobar"));
		assertTrue(PznUtility.pathIsParentOrIndentical("/foo", "/foo"));
	}

	@Test
	public void emailAddresses() {
		assertTrue(PznUtility.isValidEmailAddress("ann.lee-1@example.com"));
		String[] invalid = { null, "", "ann lee@example.com", "ann@@example.com", "@example.com", "ann@", ".ann@example.com",
				"ann@example.", "ann.lee@example.com.", "ann#1@example.com", "ann.example.com" };
		for (String address : invalid) {
			assertFalse(address, PznUtility.isValidEmailAddress(address));
		}
	}

	@Test
	public void dateFieldDisplay() {
		assertEquals("Wed, 1 May 2024", PznUtility.getDateFieldDisplayString("EEE, d MMM yyyy",
				new GregorianCalendar(2024, 4, 1).getTime(), Locale.US));
		assertEquals("ERROR", PznUtility.getDateFieldDisplayString("yyyy-qq", new GregorianCalendar(2024, 4, 1).getTime(), Locale.US));
	}
}
