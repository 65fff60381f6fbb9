/*
 * Drives the artifact managers end to end with contexts from TestContexts: each test creates an
 * artifact, validates and saves it, often changes and saves it again, then reads it back by path,
 * UUID or listing and checks the stored fields. The save flag is true on the first save of a new
 * artifact and false on later saves. Managers are taken from ManagerProvider or constructed
 * directly, and both are used with the same context. The helpers build a map-backed HttpSession
 * for lock bookkeeping and save a rule or content spot at a given path. Tests with two users pass
 * one fresh repository name to both contexts, so each user sees the other's artifacts and locks.
 */
package com.ibm.websphere.personalization.ui.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.websphere.personalization.TestContexts;
import com.ibm.websphere.personalization.resources.DeleteResourceException;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.campaigns.Campaign;
import com.ibm.websphere.personalization.ui.campaigns.RuleMapping;
import com.ibm.websphere.personalization.ui.events.RuleEvent;
import com.ibm.websphere.personalization.ui.preview.PreviewProfile;
import com.ibm.websphere.personalization.ui.publish.PublishTarget;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.resources.model.DynamicProperty;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;
import com.ibm.websphere.personalization.ui.rules.model.Rule;
import com.ibm.websphere.personalization.ui.spots.ContentSpot;
import com.ibm.websphere.personalization.ui.utils.PznUtility;
import com.ibm.websphere.personalization.vocabulary.model.PropertyImpl;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The manager jobs run as a caller runs them: create, validate, save, load and list each kind of
 * artifact; dynamic properties; locks, authority and delete.
 */
public class ManagerJobsTest {

	/** A bean that application objects and preview profiles name. */
	public static class Customer {
		/**
		 * The preview profile contents name the properties name and age, and the profile object is
		 * built and read back through these getters and setters.
		 */
		private String name;
		private Integer age;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
	}

	/** A session keeping its attributes in a map. */
	static HttpSession newSession() {
		// Each session gets its own map, captured by the handler below, so locks recorded in one
		// session are not seen in another.
		final Map attributes = new HashMap();
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> {
					// Only getAttribute and setAttribute are answered; any other HttpSession
					// method throws UnsupportedOperationException, so a manager that calls one
					// makes the test fail.
					if (method.getName().equals("getAttribute")) {
						return attributes.get(args[0]);
					} else if (method.getName().equals("setAttribute")) {
						// HttpSession.setAttribute is void, so the proxy ignores the previous
						// value that Map.put returns here.
						return attributes.put(args[0], args[1]);
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}

	/**
	 * Creates a rule at the given path with the "SelectAction" argument, saves it as new and
	 * returns the copy read back by path, so callers check stored fields such as the creator.
	 */
	static Rule saveRule(String path, PznContext context) throws Exception {
		RuleManager rules = ManagerProvider.getRuleManager(context);
		Rule rule = rules.createNewRule(path, "SelectAction", context);
		rules.save(rule, true, context);
		return (Rule) rules.getByPath(path, context);
	}

	/**
	 * newArtifact takes the full path of the spot, unlike create, which takes the parent path; the
	 * spot is read back by path after the save.
	 */
	static ContentSpot saveSpot(String path, PznContext context) throws Exception {
		ContentSpotManager spots = ManagerProvider.getContentSpotManager(context);
		ContentSpot spot = (ContentSpot) spots.newArtifact(path, context);
		spots.save(spot, true, context);
		return (ContentSpot) spots.getByPath(path, context);
	}

	@Test
	public void campaignSavesWithItsRuleMappingsAndLists() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		Rule rule = saveRule("/Greeting", context);
		// The creator is taken from the context's user, here alice.
		assertEquals("alice", rule.getManagedCreator().getUniqueName());
		ContentSpot spot = saveSpot("/Banner", context);

		CampaignManager campaigns = new CampaignManager();
		// create is given the parent "/", so the campaign's own path is only known through
		// getResourcePath.
		Campaign campaign = (Campaign) campaigns.create("/", context);
		campaigns.validate(campaign, context);
		campaigns.save(campaign, true, context);
		RuleMappingManager mappings = ManagerProvider.getRuleMappingManager(context);
		// The mapping is created under the campaign's path and inherits the campaign's start date,
		// as the next assertion checks.
		RuleMapping mapping = (RuleMapping) mappings.create(campaign.getResourcePath(), context);
		assertEquals(campaign.getStart(), mapping.getStart());
		mapping.setRulePath(rule.getResourcePath());
		mapping.setContentSpotPath(spot.getResourcePath());
		mappings.validate(mapping, context);
		// Mappings are saved through the campaign, not the mapping manager; the second save after
		// setSplit must update the stored mapping rather than add one, as the single saved mapping
		// with split 40 below shows.
		campaign.setRuleMappings(new RuleMapping[] { mapping });
		campaigns.save(campaign, false, context);
		mapping.setSplit(40);
		campaigns.save(campaign, false, context);

		Campaign[] all = campaigns.getAllCampaigns(context);
		assertEquals(1, all.length);
		RuleMapping[] saved = all[0].getRuleMappings();
		assertEquals(1, saved.length);
		assertEquals("/Greeting", saved[0].getRulePath());
		assertEquals("/Banner", saved[0].getContentSpotPath());
		assertEquals(40, saved[0].getSplit());
		// With one campaign saved, the next campaign created is given priority 2.
		assertEquals(2, ((Campaign) campaigns.create("/", context)).getPriority());
	}

	@Test
	public void contentSpotSavesWithItsDefaultMappingAndLists() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		ContentSpotManager spots = ManagerProvider.getContentSpotManager(context);
		ContentSpot spot = (ContentSpot) spots.create("/", context);
		spot.setOutputType("java.lang.String");
		// A new spot already carries a default rule mapping, so only its rule path needs setting.
		spot.getDefaultRuleMapping().setRulePath("/Fallback");
		spots.validate(spot, context);
		spots.save(spot, true, context);
		// The output type is looked up by path in the store, so it reflects the save just made.
		assertEquals("java.lang.String", spots.getOutputTypeForContentSpot(spot.getResourcePath(), context));
		spot.setOutputType("java.lang.Integer");
		spot.getDefaultRuleMapping().setRulePath("/Other");
		// This update changes the spot and its default mapping together; the listing below must
		// show both changes.
		spots.save(spot, false, context);

		ContentSpot[] all = spots.getAllContentSpots(context);
		assertEquals(1, all.length);
		assertEquals("java.lang.Integer", all[0].getOutputType());
		RuleMapping mapping = all[0].getDefaultRuleMapping();
		// The stored default mapping has a UUID of its own and a stop date in the future, and it
		// passes rule mapping validation by itself.
		assertNotNull(mapping.getUuid());
		assertEquals("/Other", mapping.getRulePath());
		assertTrue(mapping.getStop().after(new Date()));
		ManagerProvider.getRuleMappingManager(context).validate(mapping, context);
	}

	@Test
	public void applicationObjectSavesAndLists() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		ApplicationObjectManager objects = ManagerProvider.getApplicationObjectManager(context);
		ApplicationObject object = (ApplicationObject) objects.create("/", context);
		object.setName("customer");
		object.setClassName(Customer.class.getName());
		objects.validate(object, context);
		objects.save(object, true, context);

		List all = objects.getAllApplicationObjects(context);
		assertEquals(1, all.size());
		ApplicationObject saved = (ApplicationObject) all.get(0);
		assertEquals("customer", saved.getName());
		assertEquals(Customer.class.getName(), saved.getClassName());
		// The object found by its UUID must sit at the same path as the listed one, so UUID and
		// path lookups agree.
		assertEquals(saved.getResourcePath(), objects.getByUuid(saved.getUuid(), context).getResourcePath());
	}

	@Test
	public void resourceCollectionKeepsItsPropertiesAndIsFound() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		ResourceCollectionManager collections = ManagerProvider.getResourceCollectionManager(context);
		ResourceCollection collection = (ResourceCollection) collections.create("/", context);
		collection.setResourceClassName(Customer.class.getName());
		collection.setDomainClassName("example.CustomerDomain");
		collection.setManagerClassName("example.CustomerManager");
		// Extra settings live in the collection's Properties; the pzn/cmNodeType entry must
		// survive the first save and the later update.
		collection.getCollectionProperties().setProperty("pzn/cmNodeType", "ibmpersonalization:customer");
		collections.validate(collection, context);
		collections.save(collection, true, context);

		// The update is made on the copy found by path, not on the original object.
		ResourceCollection byPath = collections.findByPath(collection.getResourcePath(), context);
		byPath.setDomainClassName("example.OtherDomain");
		collections.save(byPath, false, context);

		// Listing by class filters on the resource class name: one match for Customer, none for
		// java.lang.String.
		List byClass = collections.getAllCollectionsByClass(Customer.class.getName(), context);
		assertEquals(1, byClass.size());
		ResourceCollection found = (ResourceCollection) byClass.get(0);
		assertEquals("example.OtherDomain", found.getDomainClassName());
		assertEquals("ibmpersonalization:customer", found.getCollectionProperties().getProperty("pzn/cmNodeType"));
		assertEquals(1, collections.getAllCollections(context).size());
		assertTrue(collections.getAllCollectionsByClass("java.lang.String", context).isEmpty());
	}

	@Test
	public void previewProfileSavesListsAndBuildsItsObject() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		ApplicationObjectManager objects = ManagerProvider.getApplicationObjectManager(context);
		ApplicationObject object = (ApplicationObject) objects.create("/", context);
		object.setName("customer");
		object.setClassName(Customer.class.getName());
		objects.save(object, true, context);
		// The profile refers to the application object by the UUID of the stored copy.
		String objectUuid = objects.getByPath(object.getResourcePath(), context).getUuid();

		PreviewProfileManager profiles = ManagerProvider.getPreviewProfileManager(context);
		PreviewProfile profile = (PreviewProfile) profiles.create("/", context);
		profile.setType(PreviewProfile.PROFILE_TYPE_APP_OBJECT);
		profile.setProfileUuid(objectUuid);
		// The contents are XML naming the bean class and its property values as text;
		// getProfileObject builds a Customer from it, turning "42" into the Integer 42.
		profile.setContents("<resource class=\"" + Customer.class.getName() + "\">"
				+ "<property name=\"name\">Ann</property><property name=\"age\">42</property></resource>");
		profiles.validate(profile, context);
		profiles.save(profile, true, context);

		PreviewProfile[] all = profiles.getAllPreviewProfiles(context);
		assertEquals(1, all.length);
		// The class loader passed in is the one that loaded this test, which can load Customer.
		Customer customer = (Customer) PreviewProfile.getProfileObject(all[0], context, new HashMap(), getClass().getClassLoader());
		assertEquals("Ann", customer.getName());
		assertEquals(Integer.valueOf(42), customer.getAge());
	}

	@Test
	public void publishTargetSavesAndLists() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		PublishTargetManager targets = new PublishTargetManager();
		PublishTarget target = (PublishTarget) targets.create("/", context);
		// A bracketed IPv6 host with a port; the URL must come back unchanged after the save and
		// listing.
		target.setTargetUrl("http://[::1]:9080/pzn/publish");
		target.setSmartDelete(false);
		targets.validate(target, context);
		targets.save(target, true, context);

		PublishTarget[] all = targets.getAllPublishTargets(context);
		assertEquals(1, all.length);
		assertEquals("http://[::1]:9080/pzn/publish", all[0].getTargetUrl());
		assertFalse(all[0].isSmartDelete());
	}

	@Test
	public void ruleEventSavesWithItsRulesAndSchedule() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		RuleEventManager events = new RuleEventManager();
		RuleEvent event = (RuleEvent) events.create("/", context);
		event.setUserRulePath("/Users");
		event.setEventRulePath("/Action");
		event.setTimeUnit(RuleEvent.WEEKLY);
		events.validate(event, context);
		events.save(event, true, context);

		RuleEvent saved = (RuleEvent) events.getByPath(event.getResourcePath(), context);
		assertEquals("/Users", saved.getUserRulePath());
		assertEquals("/Action", saved.getEventRulePath());
		assertEquals(RuleEvent.WEEKLY, saved.getTimeUnit());
		// The saved start equals the one the event had before saving and lies before the stop.
		assertEquals(event.getStart(), saved.getStart());
		assertTrue(saved.getStart().before(saved.getStop()));
	}

	@Test
	public void folderSavesWithCommonPropertiesAndUpdates() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		FolderManager folders = new FolderManager();
		Folder folder = (Folder) folders.create("/", context);
		folders.validate(folder, context);
		folders.save(folder, true, context);

		folder.setManagedDescription("Seasonal content");
		folders.save(folder, false, context);

		// The folder is found by path, then again by that copy's UUID, so both lookups are
		// exercised in one chain.
		Folder saved = (Folder) folders.getByUuid(folders.getByPath(folder.getResourcePath(), context).getUuid(), context);
		// The author comes from the context user, and the expiration date is later than now.
		assertEquals("alice", saved.getManagedAuthor().getUniqueName());
		assertEquals("Seasonal content", saved.getManagedDescription());
		assertTrue(saved.getManagedExpirationDate().after(Calendar.getInstance()));
	}

	@Test
	public void dynamicPropertiesOnApplicationObjectAndConfigNode() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		ApplicationObjectManager objects = ManagerProvider.getApplicationObjectManager(context);
		ApplicationObject object = (ApplicationObject) objects.newArtifact("/Visitor", context);
		object.setName("visitor");
		object.setClassName(Customer.class.getName());
		objects.save(object, true, context);

		// The same steps run twice: once with the application object at /Visitor as holder and
		// once with a null holder, after which /.personalization must exist in the repository.
		String[] holders = { "/Visitor", null };
		for (int i = 0; i < holders.length; i++) {
			PznDynamicPropertiesManager properties = new PznDynamicPropertiesManager(context, holders[i]);
			// a child that is no descriptor, ahead of the descriptors
			properties.getPropertyHolderNode(context.getWorkspace()).addNode("plain", "nt:default");
			// The resource count below is 2, not 3, so listings and lookups must skip the plain
			// node added above.
			PropertyImpl age = new PropertyImpl("age", Integer.class);
			age.setDisplayName("Age");
			PznDynamicPropertiesManager.addDynamicPropertyDescriptor(holders[i], age, context);
			PznDynamicPropertiesManager.addDynamicPropertyDescriptor(holders[i], new PropertyImpl("city", String.class), context);
			// The found descriptor is wrapped in a DynamicProperty, which reports the display name
			// and the type as a class name.
			DynamicProperty found = new DynamicProperty(properties.findByPropertyName("age", context.getRequestContext()), context);
			assertEquals("Age", found.getPropertyDisplayName());
			assertEquals("java.lang.Integer", found.getPropertyType());
			// Collections.list turns the Enumeration of resources into a list so it can be
			// counted.
			assertEquals(2, Collections.list(properties.findAllResources(context.getRequestContext())).size());

			// Removing age must leave city in place.
			PznDynamicPropertiesManager.removeDynamicPropertyDescriptor(holders[i], "age", context);
			assertNull(properties.findByPropertyName("age", context.getRequestContext()));
			assertNotNull(properties.findByPropertyName("city", context.getRequestContext()));
		}
		assertTrue(PznUtility.getRepositoryManager(context).resourceExists("/.personalization", context.getRequestContext()));
	}

	@Test
	public void lockUnlockAuthorityAndDelete() throws Exception {
		// Both contexts share one repository name, so bob sees alice's rule and her lock.
		String repository = TestContexts.newRepositoryName();
		PznContext alice = TestContexts.newContext("alice", repository);
		PznContext bob = TestContexts.newContext("bob", repository);
		Rule rule = saveRule("/Locked", alice);
		RuleManager rules = ManagerProvider.getRuleManager(alice);
		HttpSession session = newSession();

		// alice holds the lock: only other users see the rule as locked, and the session records
		// it under caf.openLocks as a set holding the one entry "default," followed by the rule's
		// UUID.
		rules.lock("/Locked", session, alice);
		assertTrue(rules.isLocked("/Locked", bob));
		assertFalse(rules.isLocked("/Locked", alice));
		assertEquals(Collections.singleton("default," + rule.getUuid()), session.getAttribute("caf.openLocks"));
		// Unlocking removes the entry but leaves the set in the session, now empty.
		rules.unlock("/Locked", session, alice);
		assertFalse(rules.isLocked("/Locked", bob));
		assertTrue(((java.util.Set) session.getAttribute("caf.openLocks")).isEmpty());

		// Authority is checked both by artifact and by path; bob has edit and add-child rights on
		// alice's unlocked rule, while a missing path gives false instead of an exception.
		assertTrue(rules.hasAuthority(rule, AbstractArtifactManager.Authority.EDIT_ARTIFACT, bob));
		assertTrue(rules.hasAuthority("/Locked", AbstractArtifactManager.Authority.ADD_CHILD_ARTIFACT, bob));
		assertFalse(rules.hasAuthority("/Missing", AbstractArtifactManager.Authority.EDIT_ARTIFACT, bob));

		// The rule is deleted through the repository manager for the rule node type; afterwards
		// getByPath returns null and resourceExists is false for either user.
		PznUtility.getRepositoryManager(alice, Rule.NODE_TYPE).delete(rule.getResource(), alice.getRequestContext());
		assertNull(rules.getByPath("/Locked", alice));
		assertFalse(rules.resourceExists("/Locked", bob));
	}

	@Test
	public void lockedItemsRefuseOtherUsersWritesButNotTheOwners() throws Exception {
		String repository = TestContexts.newRepositoryName();
		PznContext alice = TestContexts.newContext("alice", repository);
		PznContext bob = TestContexts.newContext("bob", repository);
		Rule rule = saveRule("/Held", alice);
		CampaignManager campaigns = new CampaignManager();
		// newArtifact takes the full path /Summer; the campaign and the rule are each locked by
		// alice in a session of their own.
		campaigns.save(campaigns.newArtifact("/Summer", alice), true, alice);
		campaigns.lock("/Summer", newSession(), alice);
		ManagerProvider.getRuleManager(alice).lock("/Held", newSession(), alice);

		Campaign bobs = (Campaign) campaigns.getByPath("/Summer", bob);
		bobs.setPriority(9);
		// bob's save of a new priority is refused with the key from the campaign's
		// getErrorTextKey(1), and so is a rename, after which the campaign is still at /Summer.
		ManagerRulesTest.refused(bobs.getErrorTextKey(1), () -> campaigns.save(bobs, false, bob));
		bobs.setResourceName("Winter");
		ManagerRulesTest.refused(bobs.getErrorTextKey(1), () -> campaigns.save(bobs, false, bob));
		assertNotNull(campaigns.getByPath("/Summer", alice));
		try {
			// bob's delete of the rule alice has locked must throw DeleteResourceException and
			// leave the rule in place.
			PznUtility.getRepositoryManager(bob, Rule.NODE_TYPE).delete(rule.getResource(), bob.getRequestContext());
			fail("another user deleted a locked rule");
		} catch (DeleteResourceException e) {
			assertTrue(ManagerProvider.getRuleManager(bob).resourceExists("/Held", bob));
		}

		// alice, as the lock holder, can still save, and bob then reads her new priority 4.
		Campaign own = (Campaign) campaigns.getByPath("/Summer", alice);
		own.setPriority(4);
		campaigns.save(own, false, alice);
		assertEquals(4, ((Campaign) campaigns.getByPath("/Summer", bob)).getPriority());
	}
}
