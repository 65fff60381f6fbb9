/*
 * Checks PznUtility's path helpers, e-mail check and date formatting against fixed inputs, and
 * checks that Transaction.commit reports a commit the underlying UserTransaction rolled back,
 * unless setRollbackOnly was called first. The transaction test drives Transaction through a
 * java.lang.reflect.Proxy that throws RollbackException on every commit.
 */
package com.ibm.websphere.personalization.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.junit.Test;

/**
 * The path, e-mail address and date helpers of PznUtility, and the transaction wrapper.
 */
public class PznUtilityJobsTest {

	@Test
	public void pathHelpers() {
		// Duplicate slashes at the join collapse to one, a leading slash is added and the trailing
		// one kept: "a/" and "/b/" give "/a/b/".
		assertEquals("/a/b/", PznUtility.combinePaths("a/", "/b/"));
		assertEquals("/a", PznUtility.getParentPath("/a/b"));
		// The parent of a top-level path is the root "/", not an empty string.
		assertEquals("/", PznUtility.getParentPath("/a"));
		assertEquals("b", PznUtility.trimPath("/a/b"));
		// The input is " \a\b// " once Java unescapes it, so backslashes become forward slashes,
		// and blanks and outer slashes are stripped, giving "a/b".
		assertEquals("a/b", PznUtility.trimSlashes(" \\a\\b// "));
		assertTrue(PznUtility.pathIsChild("/foo/bar", "/foo/bar/x"));
		// pathIsChild holds only one level down, while pathIsParent holds at any depth.
		assertFalse(PznUtility.pathIsChild("/foo/bar", "/foo/bar/x/y"));
		assertTrue(PznUtility.pathIsParent("/foo", "/foo/bar/x"));
		// Matching goes by whole segments, so "/foo" is no parent of "/foobar".
		assertFalse(PznUtility.pathIsParent("/foo", "/foobar"));
		assertTrue(PznUtility.pathIsParentOrIndentical("/foo", "/foo"));
	}

	@Test
	public void emailAddresses() {
		assertTrue(PznUtility.isValidEmailAddress("ann.lee-1@example.com"));
		// Null and empty are among the cases; each is passed as the assertion message so a failure
		// names the address.
		String[] invalid = { null, "", "ann lee@example.com", "ann@@example.com", "@example.com", "ann@", ".ann@example.com",
				"ann@example.", "ann.lee@example.com.", "ann#1@example.com", "ann.example.com" };
		for (String address : invalid) {
			assertFalse(address, PznUtility.isValidEmailAddress(address));
		}
	}

	@Test
	public void dateFieldDisplay() {
		// GregorianCalendar months start at zero, so 4 is May; 1 May 2024 is a Wednesday.
		assertEquals("Wed, 1 May 2024", PznUtility.getDateFieldDisplayString("EEE, d MMM yyyy",
				new GregorianCalendar(2024, 4, 1).getTime(), Locale.US));
		// 'q' is no date pattern letter, so the helper is expected to return the text ERROR
		// instead of throwing.
		assertEquals("ERROR", PznUtility.getDateFieldDisplayString("yyyy-qq", new GregorianCalendar(2024, 4, 1).getTime(), Locale.US));
	}

	@Test
	public void commitThatRollsBackIsReportedUnlessRollbackWasAsked() {
		// a user transaction whose commit always ends in a rollback
		UserTransaction rolledBack = (UserTransaction) Proxy.newProxyInstance(UserTransaction.class.getClassLoader(),
				new Class[] { UserTransaction.class }, (proxy, method, args) -> {
					// Every call other than commit and getStatus, such as begin or
					// setRollbackOnly, does nothing and returns null.
					if (method.getName().equals("commit")) {
						throw new RollbackException("rolled back during completion");
					}
					return method.getName().equals("getStatus") ? Status.STATUS_NO_TRANSACTION : null;
				});
		// Commit is expected to turn the RollbackException into an IllegalStateException; fail is
		// reached only if no exception comes.
		Transaction transaction = new Transaction(rolledBack);
		transaction.begin();
		try {
			transaction.commit();
			fail("a failed commit passed as committed");
		} catch (IllegalStateException expected) {
		}
		// A fresh Transaction over the same proxy, so nothing from the first run carries over.
		transaction = new Transaction(rolledBack);
		transaction.begin();
		// Once rollback was asked for, the same RollbackException is expected to pass silently, so
		// commit must return normally.
		transaction.setRollbackOnly();
		transaction.commit();
	}
}
