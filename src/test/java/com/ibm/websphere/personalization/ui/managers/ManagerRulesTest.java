/*
 * Checks the validation and locking rules of the artifact managers by driving each one into a
 * refusal and comparing the PersonalizationAuthoringException's error key and message arguments.
 * The refused helper runs a step, requires that exception with the expected key and a message not
 * starting with "!", and returns it so a test can inspect its arguments. Tests change one field at
 * a time, so each refusal comes from that field, and the order of the checks shows which rule a
 * manager tests first.
 */
package com.ibm.websphere.personalization.ui.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.websphere.personalization.TestContexts;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUiConfiguration;
import com.ibm.websphere.personalization.ui.PznUser;
import com.ibm.websphere.personalization.ui.campaigns.Campaign;
import com.ibm.websphere.personalization.ui.campaigns.RuleMapping;
import com.ibm.websphere.personalization.ui.events.RuleEvent;
import com.ibm.websphere.personalization.ui.publish.PublishTarget;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.spots.ContentSpot;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The rules the manager jobs rest on: dates, names, classes, URLs, rule paths and locks.
 */
public class ManagerRulesTest {

	/**
	 * Unlike Runnable, run may throw checked exceptions, so manager calls declaring Exception fit
	 * in a lambda.
	 */
	interface Step {
		void run() throws Exception;
	}

	/** Asserts that the step is refused with the message key, and returns the exception. */
	static PersonalizationAuthoringException refused(String key, Step step) throws Exception {
		try {
			// Any other exception type escapes through the throws clause and fails the test as an
			// error.
			step.run();
		} catch (PersonalizationAuthoringException e) {
			assertEquals(key, e.getErrorKey());
			assertFalse(e.getMessage(), e.getMessage().startsWith("!"));
			return e;
		}
		// Reached only when the step returned normally; fail throws, so the return after it never
		// runs and only satisfies the compiler.
		fail("not refused: " + key);
		return null;
	}

	/**
	 * Builds a string of n copies of c, used to test length limits at their edge.
	 */
	static String repeat(char c, int n) {
		char[] chars = new char[n];
		Arrays.fill(chars, c);
		return new String(chars);
	}

	@Test
	public void campaignStartMustComeBeforeStop() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		CampaignManager campaigns = new CampaignManager();
		Campaign campaign = (Campaign) campaigns.create("/", context);
		Date start = campaign.getStart();
		// A stop equal to the start is refused like one a millisecond earlier, so the stop must be
		// strictly later; one millisecond later passes at the end.
		campaign.setStop(start);
		refused("WRN_CAMPAIGN_STOP", () -> campaigns.validate(campaign, context));
		campaign.setStop(new Date(start.getTime() - 1));
		refused("WRN_CAMPAIGN_STOP", () -> campaigns.validate(campaign, context));
		campaign.setStop(null);
		refused("invalidCampaignStoptDate", () -> campaigns.validate(campaign, context));
		// With both dates null the start key is reported, while a null stop alone gives the stop
		// key, so the start is checked first.
		campaign.setStart(null);
		refused("invalidCampaignStartDate", () -> campaigns.validate(campaign, context));
		campaign.setStart(start);
		campaign.setStop(new Date(start.getTime() + 1));
		campaigns.validate(campaign, context);
	}

	@Test
	public void ruleMappingMustLieWithinItsCampaign() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		CampaignManager campaigns = new CampaignManager();
		Campaign campaign = (Campaign) campaigns.create("/", context);
		campaigns.save(campaign, true, context);
		RuleMappingManager mappings = new RuleMappingManager();
		RuleMapping mapping = (RuleMapping) mappings.create(campaign.getResourcePath(), context);
		// The content spot path is checked before the rule path, and a mapping with both passes.
		refused("WRN_RULE_MAPPING_SPOTNAME_REQUIRED", () -> mappings.validate(mapping, context));
		mapping.setContentSpotPath("/Spot");
		refused("WRN_RULE_NAMETYPE_REQUIRED", () -> mappings.validate(mapping, context));
		mapping.setRulePath("/Rule");
		mappings.validate(mapping, context);

		Date start = campaign.getStart();
		Date stop = campaign.getStop();
		// A start one millisecond before the campaign's start is refused, with the campaign start,
		// as Date.toString text, as the second message argument.
		mapping.setStart(new Date(start.getTime() - 1));
		PersonalizationAuthoringException early = refused("WRN_INVALID_RULEMAPPING_START1", () -> mappings.validate(mapping, context));
		assertEquals(start.toString(), early.getMessageArgs()[1]);
		mapping.setStart(start);
		// A stop one millisecond past the campaign's stop is refused, and a stop equal to the
		// mapping's start gives another key, so the mapping too needs its start strictly before
		// its stop.
		mapping.setStop(new Date(stop.getTime() + 1));
		refused("WRN_INVALID_RULEMAPPING_STOP", () -> mappings.validate(mapping, context));
		mapping.setStop(start);
		refused("WRN_INVALID_RULEMAPPING_START3", () -> mappings.validate(mapping, context));

		new FolderManager().save(new FolderManager().newArtifact("/Plain", context), true, context);
		// create refuses a parent that is a plain folder, since a mapping needs a campaign above
		// it.
		refused("ERR_NO_PARENT_CAMPAIGN", () -> mappings.create("/Plain", context));
	}

	@Test
	public void contentSpotMappingMustHaveTheDefaultName() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		ContentSpotManager spots = new ContentSpotManager();
		ContentSpot spot = (ContentSpot) spots.newArtifact("/Spot", context);
		spots.save(spot, true, context);
		RuleMappingManager mappings = new RuleMappingManager();
		// Under a content spot, a mapping at any path other than the spot's getDefaultMappingPath
		// is refused as an invalid name.
		RuleMapping other = (RuleMapping) mappings.newArtifact("/Spot/Other", context);
		refused("ERR_INVALID_NAME", () -> mappings.validate(other, context));
		RuleMapping named = (RuleMapping) mappings.newArtifact(ContentSpot.getDefaultMappingPath("/Spot"), context);
		mappings.validate(named, context);
	}

	@Test
	public void namesAndDescriptionsAreLimited() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		FolderManager folders = new FolderManager();
		Folder folder = (Folder) folders.create("/", context);
		// 180 characters pass and 181 fail, and the message arguments carry the limit and the
		// actual length as strings.
		folder.setResourceName(repeat('a', 180));
		folders.validate(folder, context);
		folder.setResourceName(repeat('a', 181));
		PersonalizationAuthoringException tooLong = refused("ERR_INVALID_NAME_LENGTH", () -> folders.validate(folder, context));
		assertArrayEquals(new String[] { "180", "181" }, tooLong.getMessageArgs());
		// A name of only spaces is refused as empty rather than accepted as three characters.
		folder.setResourceName("   ");
		refused("ERR_INVALID_NAME_LENGTH0", () -> folders.validate(folder, context));
		// The message argument lists the forbidden characters found in order: "a:b?a" gives ":?".
		folder.setResourceName("a:b?a");
		PersonalizationAuthoringException chars = refused("ERR_INVALID_NAME_CHARACTERS", () -> folders.validate(folder, context));
		assertEquals(":?", chars.getMessageArgs()[0]);
		folder.setResourceName(".hidden");
		refused("ERR_INVALID_NAME_S", () -> folders.validate(folder, context));
		folder.setResourceName("Fine");
		// With a valid name, a 241-character description is refused.
		folder.setManagedDescription(repeat('d', 241));
		refused("ERR_INVALID_DESCRIPTION_LENGTH", () -> folders.validate(folder, context));

		// A context built with allowHiddenNames accepts a name starting with a dot and containing
		// ':', as in /.a:b, yet still refuses '*'.
		PznUiConfiguration hidden = new PznUiConfiguration();
		hidden.setAllowHiddenNames(true);
		PznContext debug = PznUtility.createPznContext(new PznUser("alice"), Locale.US, (String) null, TestContexts.newRepositoryName(), hidden);
		Folder dotted = (Folder) folders.newArtifact("/.a:b", debug);
		folders.validate(dotted, debug);
		dotted.setResourceName("a*b");
		refused("ERR_INVALID_NAME_CHARACTERS", () -> folders.validate(dotted, debug));
	}

	@Test
	public void applicationObjectNeedsKeyAndLoadableClass() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		ApplicationObjectManager objects = new ApplicationObjectManager();
		ApplicationObject object = (ApplicationObject) objects.create("/", context);
		// The key is checked before the class name, and the class must load; the missing class
		// name is the first message argument.
		refused("WRN_APP_OBJ_KEY_REQUIRED", () -> objects.validate(object, context));
		object.setName("visitor");
		refused("WRN_APP_OBJ_CLASS_NAME_REQUIRED", () -> objects.validate(object, context));
		object.setClassName("com.example.NoSuchBean");
		PersonalizationAuthoringException missing = refused("WRN_APP_OBJ_CLASS_NAME_NOT_FOUND", () -> objects.validate(object, context));
		assertEquals("com.example.NoSuchBean", missing.getMessageArgs()[0]);
		// A loadable class such as java.util.Date passes.
		object.setClassName("java.util.Date");
		objects.validate(object, context);
	}

	@Test
	public void publishTargetUrlMustParseWithNumericPort() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		PublishTargetManager targets = new PublishTargetManager();
		PublishTarget target = (PublishTarget) targets.create("/", context);
		// Accepted: a host with or without a numeric port, a bracketed IPv6 host, and https with
		// no path.
		String[] good = { "http://host/pzn", "http://host:9080/pzn", "http://[::1]/pzn", "https://[::1]:9443" };
		for (int i = 0; i < good.length; i++) {
			target.setTargetUrl(good[i]);
			targets.validate(target, context);
		}
		// Refused: empty text, no scheme, a colon with no port, and a non-numeric port after a
		// host name or an IPv6 host.
		String[] bad = { "", "host:9080", "http://host:", "http://host:port/pzn", "http://[::1]:x/pzn" };
		for (int i = 0; i < bad.length; i++) {
			target.setTargetUrl(bad[i]);
			refused("ERR_INVALID_TARGET_URL", () -> targets.validate(target, context));
		}
	}

	@Test
	public void ruleEventNeedsBothRulePaths() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		RuleEventManager events = new RuleEventManager();
		RuleEvent event = (RuleEvent) events.create("/", context);
		refused("WRN_EVENT_REQUIRES_USER_RULE", () -> events.validate(event, context));
		// A path of '/' plus 240 characters is refused for length, and the user rule is checked
		// before the event rule.
		event.setUserRulePath("/" + repeat('u', 240));
		refused("ERR_USER_RULE_PATH_TOO_LONG", () -> events.validate(event, context));
		event.setUserRulePath("/Users");
		refused("WRN_EVENT_REQUIRES_EVENT_RULE", () -> events.validate(event, context));
		event.setEventRulePath("/" + repeat('e', 240));
		refused("ERR_EVENT_RULE_PATH_TOO_LONG", () -> events.validate(event, context));
		event.setEventRulePath("/Action");
		events.validate(event, context);
	}

	@Test
	public void lockHeldByAnotherUserStands() throws Exception {
		String repository = TestContexts.newRepositoryName();
		PznContext alice = TestContexts.newContext("alice", repository);
		PznContext bob = TestContexts.newContext("bob", repository);
		FolderManager folders = new FolderManager();
		folders.save(folders.newArtifact("/Shared", alice), true, alice);
		HttpSession aliceSession = ManagerJobsTest.newSession();
		HttpSession bobSession = ManagerJobsTest.newSession();

		folders.lock("/Shared", aliceSession, alice);
		// bob cannot take alice's lock: the refusal carries the path as its first argument, and
		// bob's unlock then does not throw and leaves alice's lock standing.
		PersonalizationAuthoringException taken = refused("ERR_UNKNOWN", () -> folders.lock("/Shared", bobSession, bob));
		assertEquals("/Shared", taken.getMessageArgs()[0]);
		folders.unlock("/Shared", bobSession, bob);
		assertTrue(folders.isLocked("/Shared", bob));
		assertFalse(folders.isLocked("/Shared", alice));

		// Once alice unlocks, bob can take the lock, and a lock on a missing path is refused with
		// the same key.
		folders.unlock("/Shared", aliceSession, alice);
		folders.lock("/Shared", bobSession, bob);
		assertTrue(folders.isLocked("/Shared", alice));
		refused("ERR_UNKNOWN", () -> folders.lock("/Missing", aliceSession, alice));
	}
}
