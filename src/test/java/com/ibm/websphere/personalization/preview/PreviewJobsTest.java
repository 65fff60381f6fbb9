/*
 * Checks how PreviewStateServiceImpl turns a preview cookie into preview state and the objects its
 * profiles give. Each test first calls saveProfiles, which saves a customer collection, a visit
 * application object and one preview profile for each, and keeps the profiles' uuids.
 * stateFromCookie then builds alice's cookie from the workspace, the repository and those uuids,
 * and asks the service for the state within a chosen user's request. The Customer and Visit beans
 * are what the profiles' XML fills in. The tests cover a parsed preview time, an unparsable date,
 * a cookie sent by another user, the fallback user instance and a failed content read.
 */
package com.ibm.websphere.personalization.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.TestContexts;
import com.ibm.websphere.personalization.resources.PreviewObjectCreator;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.ApplicationObjectManager;
import com.ibm.websphere.personalization.ui.managers.ManagerProvider;
import com.ibm.websphere.personalization.ui.managers.PreviewProfileManager;
import com.ibm.websphere.personalization.ui.managers.ResourceCollectionManager;
import com.ibm.websphere.personalization.ui.preview.PreviewProfile;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * Preview state from a preview cookie, and the preview objects its profiles give.
 */
public class PreviewJobsTest {

	/** A customer bean; its collection's domain class creates the preview customers. */
	public static class Customer {
		private String id;
		private int age;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}
	}

	/**
	 * Sets only the id from the profile id; Ann's XML sets just the age, so the expected id "ann"
	 * is the profile id and does not come from the XML.
	 */
	public static class CustomerDomain implements PreviewObjectCreator {
		public Object createProfileObject(String profileId, RequestContext requestContext) {
			Customer customer = new Customer();
			customer.setId(profileId);
			return customer;
		}
	}

	/** An application object without a preview creator: its preview object is named by the XML. */
	public static class Visit {
		private String channel;

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}
	}

	/**
	 * JUnit makes one instance per test method, so each test gets a fresh repository name and
	 * never sees profiles saved by another test.
	 */
	private String repository = TestContexts.newRepositoryName();
	private PznContext ctx;
	private String[] profileUuids;

	/** Saves the collection, the application object and a preview profile for each. */
	private void saveProfiles() throws Exception {
		// ctx and profileUuids are set here and read by stateFromCookie, so every test must call
		// saveProfiles first.
		ctx = TestContexts.newContext("alice", repository);
		ResourceCollectionManager collections = ManagerProvider.getResourceCollectionManager(ctx);
		ResourceCollection customers = (ResourceCollection) collections.newArtifact("/Customers", ctx);
		customers.setResourceClassName(Customer.class.getName());
		customers.setDomainClassName(CustomerDomain.class.getName());
		customers.setManagerClassName(CustomerDomain.class.getName());
		customers.setDefaultCurrentResourceKey();
		collections.save(customers, true, ctx);
		ApplicationObjectManager aos = ManagerProvider.getApplicationObjectManager(ctx);
		ApplicationObject visit = (ApplicationObject) aos.newArtifact("/visit", ctx);
		visit.setName("visit");
		visit.setClassName(Visit.class.getName());
		aos.save(visit, true, ctx);

		// Index 0 is Ann's collection profile with profile id "ann"; index 1 is the visit profile,
		// which has no profile id. The cookie lists them in this order.
		profileUuids = new String[] {
				saveProfile("/Ann", "resourceCollection", customers.getUuid(), "ann",
						"<resource class=\"" + Customer.class.getName() + "\"><property name=\"age\">42</property></resource>"),
				saveProfile("/Web", "appobject", visit.getUuid(), null,
						"<resource class=\"" + Visit.class.getName() + "\"><property name=\"channel\">web</property></resource>") };
	}

	private String saveProfile(String path, String type, String uuid, String id, String xml) throws Exception {
		PreviewProfileManager profiles = ManagerProvider.getPreviewProfileManager(ctx);
		PreviewProfile profile = (PreviewProfile) profiles.newArtifact(path, ctx);
		profile.setType(type);
		profile.setProfileUuid(uuid);
		profile.setProfileId(id);
		profile.setContents(xml);
		profiles.validate(profile, ctx);
		profiles.save(profile, true, ctx);
		return profile.getUuid();
	}

	/** The state from alice's preview cookie, sent in a request of the given context's user. */
	private IPreviewState stateFromCookie(String date, PznContext request) throws Exception {
		// The cookie has the form user:workspace:repository:uuid0,uuid1:date, and its user is
		// always alice. The request's user comes from the context passed in, so a test can send
		// alice's cookie in bob's request.
		String cookie = "alice:" + ctx.getWorkspace().getName() + ":" + repository + ":" + profileUuids[0] + ","
				+ profileUuids[1] + ":" + date;
		// The service receives the URL-encoded form, so the colons and the comma arrive as %3A and
		// %2C.
		return new PreviewStateServiceImpl().getPreviewState(request.getRequestContext(), URLEncoder.encode(cookie, "UTF-8"));
	}

	@Test
	public void previewStateFromCookieGivesProfileObjects() throws Exception {
		saveProfiles();
		IPreviewState state = stateFromCookie("2024-05-01-10-30-00", ctx);

		// The cookie writes every date field with dashes; the expected value is 2024-05-01
		// 10:30:00, parsed in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-01 10:30:00"), state.getPreviewTime());
		assertEquals(repository, state.getRepositoryName());
		// Compared as sets, so the order of the returned uuids is not checked.
		assertEquals(new HashSet(Arrays.asList(profileUuids)), new HashSet(Arrays.asList(state.getPreviewProfileUuids())));
		Customer ann = (Customer) state.getUserInstanceByCollection("/Customers");
		assertEquals("ann", ann.getId());
		assertEquals(42, ann.getAge());
		assertEquals("web", ((Visit) state.getUserInstanceByApplicationObject("visit")).getChannel());
	}

	@Test
	public void unparsableCookieDateStillGivesProfilesState() throws Exception {
		saveProfiles();
		IPreviewState state = stateFromCookie("tomorrow", ctx);
		// An unparsable date leaves the preview time null, but the state and its profile objects
		// are still given.
		assertNull(state.getPreviewTime());
		assertEquals(42, ((Customer) state.getUserInstanceByCollection("/Customers")).getAge());
		assertEquals("web", ((Visit) state.getUserInstanceByApplicationObject("visit")).getChannel());
	}

	@Test
	public void anotherUsersCookieGivesNoState() throws Exception {
		saveProfiles();
		// The state is null because the request's user, bob, differs from the cookie's user,
		// alice.
		assertNull(stateFromCookie("", TestContexts.newContext("bob", repository)));
	}

	@Test
	public void userInstanceAnswersWhatNoProfileNames() throws Exception {
		saveProfiles();
		// setUserInstance is reached through the PreviewState class, hence the cast.
		PreviewState state = (PreviewState) stateFromCookie("", ctx);
		Customer bob = new Customer();
		state.setUserInstance(bob);
		// No profile names "/Others", so the set instance is returned; "/Customers" still gives
		// the profile's customer.
		assertSame(bob, state.getUserInstanceByCollection("/Others"));
		assertEquals("ann", ((Customer) state.getUserInstanceByCollection("/Customers")).getId());
		assertEquals("web", ((Visit) state.getUserInstanceByApplicationObject("visit")).getChannel());
	}

	@Test
	public void failedContentsReadIsNotSynced() throws Exception {
		saveProfiles();
		PreviewProfile ann = (PreviewProfile) ManagerProvider.getPreviewProfileManager(ctx).getByUuid(profileUuids[0], ctx);
		InputStream failing = new InputStream() {
			public int read() throws IOException {
				throw new IOException("read failed");
			}
		};
		ann.setContentStream(failing);
		// The stream's IOException does not propagate; getContents gives "" instead.
		assertEquals("", ann.getContents());
		ann.prepareForSync();
		// prepareForSync keeps the failed stream rather than replacing it with the empty contents.
		assertSame(failing, ann.getContentStream());
	}
}
