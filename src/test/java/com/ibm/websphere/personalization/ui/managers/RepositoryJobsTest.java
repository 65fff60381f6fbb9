/*
 * Checks that a context for a user opens a workspace and that a blank login is refused with a
 * localized message. It also checks that saving, renaming and moving artifacts through their
 * managers keeps each artifact's UUID and rule mappings, and that saves under a missing parent or
 * onto a taken path are refused. Each test builds its own context through TestContexts. Managers
 * come from ManagerProvider or are constructed directly. A save with true creates a new artifact,
 * and a save with false updates the stored one at whatever path its name and parent now give.
 */
package com.ibm.websphere.personalization.ui.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.websphere.personalization.TestContexts;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.campaigns.Campaign;
import com.ibm.websphere.personalization.ui.campaigns.RuleMapping;
import com.ibm.websphere.personalization.ui.spots.ContentSpot;
import com.ibm.websphere.personalization.utils.CmUtility;

import org.junit.Test;

/**
 * Opening a context, and saving, renaming and moving artifacts through their managers.
 */
public class RepositoryJobsTest {

	@Test
	public void contextOpensItsWorkspace() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		assertNotNull(context.getWorkspace());
		assertEquals("alice", context.getRequestContext().getRequestUsername());
		// The copy is expected to carry a request context whose workspace opens under the new
		// name, which is separate from the original context's workspace.
		PznContext draft = context.createCopyForNewWorkspace("draft");
		assertEquals("draft", CmUtility.getInstance().openWorkspace(draft.getRequestContext()).getName());
	}

	@Test
	public void blankLoginIsRefusedWithLocalizedMessage() {
		try {
			// The anonymous subclass sets no user, so asking for the workspace is expected to fail
			// the login.
			new PznContext() { }.getWorkspace();
			fail("a blank user logged in");
		} catch (PersonalizationAuthoringException e) {
			assertEquals("ERR_CANNOT_LOGIN", e.getErrorKey());
			// A message that starts with "!" is taken as a sign that no localized text was found
			// for the key, so the message must not start that way.
			assertFalse(e.getMessage(), e.getMessage().startsWith("!"));
		}
	}

	@Test
	public void spotRenamedAfterValidateAndCampaignMovedAfterReadingMappingsKeepTheirMappings() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		ContentSpotManager spots = ManagerProvider.getContentSpotManager(context);
		// The helper in ManagerJobsTest leaves a saved spot at /Headline. The null check below
		// relies on that path having existed.
		ContentSpot spot = ManagerJobsTest.saveSpot("/Headline", context);
		// The spot is validated first, so the rename and mapping edit that follow run on a
		// validated object.
		spots.validate(spot, context);
		spot.getDefaultRuleMapping().setRulePath("/Fallback");
		spot.setResourceName("Lead");
		// A new default rule path and a new name go out in one update save, false meaning not new.
		spots.save(spot, false, context);
		assertNull(spots.getByPath("/Headline", context));
		ContentSpot lead = (ContentSpot) spots.getByPath("/Lead", context);
		// An equal UUID shows the spot was renamed in place, not copied to a new node.
		assertEquals(spot.getUuid(), lead.getUuid());
		assertEquals("/Fallback", lead.getDefaultRuleMapping().getRulePath());

		FolderManager folders = new FolderManager();
		// /Q1 must exist before the campaign moves under it, because saves under a missing parent
		// are refused.
		folders.save(folders.newArtifact("/Q1", context), true, context);
		CampaignManager campaigns = new CampaignManager();
		Campaign campaign = (Campaign) campaigns.newArtifact("/Spring", context);
		campaigns.save(campaign, true, context);
		// The mapping is created against the campaign's path, so the campaign is saved first.
		RuleMapping mapping = (RuleMapping) ManagerProvider.getRuleMappingManager(context).create("/Spring", context);
		mapping.setRulePath("/Greeting");
		mapping.setContentSpotPath("/Lead");
		campaign.setRuleMappings(new RuleMapping[] { mapping });
		campaigns.save(campaign, false, context);

		Campaign loaded = (Campaign) campaigns.getByPath("/Spring", context);
		// Both changes go through the loaded copy: the split of its first mapping is edited and it
		// is moved by changing its parent path. The test then checks that one update save keeps
		// the mapping through the move.
		loaded.getRuleMappings()[0].setSplit(25);
		loaded.setResourceParentPath("/Q1");
		campaigns.save(loaded, false, context);
		assertNull(campaigns.getByPath("/Spring", context));
		// The new path is the new parent plus the unchanged name, "/Q1" + "/Spring".
		RuleMapping[] moved = ((Campaign) campaigns.getByPath("/Q1/Spring", context)).getRuleMappings();
		assertEquals(1, moved.length);
		assertEquals("/Greeting", moved[0].getRulePath());
		assertEquals(25, moved[0].getSplit());
	}

	@Test
	public void savingUnderMissingParentOrTwiceIsRefused() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		FolderManager folders = new FolderManager();
		// No folder named /missing is ever created, so this save has no parent.
		Folder orphan = (Folder) folders.newArtifact("/missing/Orphan", context);
		try {
			folders.save(orphan, true, context);
			fail("saved under a missing parent");
		} catch (PersonalizationAuthoringException e) {
			assertEquals("ERROR_NO_PARENT", e.getErrorKey());
		}
		Folder first = (Folder) folders.newArtifact("/Twice", context);
		folders.save(first, true, context);
		try {
			// A second new artifact at the path of the first saved one.
			folders.save(folders.newArtifact("/Twice", context), true, context);
			fail("saved the same path twice");
		} catch (PersonalizationAuthoringException e) {
			// The expected key is taken from the artifact itself through getErrorTextKey(2), and
			// the message must name the clashing path.
			assertEquals(first.getErrorTextKey(2), e.getErrorKey());
			assertTrue(e.getMessage().contains("/Twice"));
		}
	}
}
