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

import org.junit.Test;

/**
 * Opening a context, and saving, loading, renaming and listing artifacts through their managers.
 */
public class RepositoryJobsTest {

	@Test
	public void contextOpensItsWorkspace() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		assertNotNull(context.getWorkspace());
		assertEquals("alice", context.getRequestContext().getRequestUsername());
	}

	@Test
	public void blankLoginIsRefusedWithLocalizedMessage() {
		try {
			new PznContext() { }.getWorkspace();
			fail("a blank user logged in");
		} catch (PersonalizationAuthoringException e) {
			assertEquals("ERR_CANNOT_LOGIN", e.getErrorKey());
			assertFalse(e.getMessage(), e.getMessage().startsWith("!"));
		}
	}

	@Test
	public void folderAndCampaignSaveLoadRenameAndList() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		FolderManager folders = new FolderManager();
		Folder folder = (Folder) folders.create("/", context);
		folders.validate(folder, context);
		folders.save(folder, true, context);
		String folderPath = folder.getResourcePath();
		assertNotNull(folders.getByPath(folderPath, context));

		CampaignManager campaigns = new CampaignManager();
		Campaign campaign = (Campaign) campaigns.create(folderPath, context);
		campaign.setPriority(7);
		campaigns.validate(campaign, context);
		campaigns.save(campaign, true, context);

		Campaign byPath = (Campaign) campaigns.getByPath(campaign.getResourcePath(), context);
		assertEquals(7, byPath.getPriority());
		assertEquals("alice", byPath.getManagedCreator().getUniqueName());
		Campaign byUuid = (Campaign) campaigns.getByUuid(byPath.getUuid(), context);
		assertEquals(campaign.getResourcePath(), byUuid.getResourcePath());

		byUuid.setPriority(3);
		campaigns.save(byUuid, false, context);
		assertEquals(3, ((Campaign) campaigns.getByPath(campaign.getResourcePath(), context)).getPriority());

		byUuid.setResourceName("Renamed");
		campaigns.save(byUuid, false, context);
		assertNull(campaigns.getByPath(campaign.getResourcePath(), context));
		Campaign moved = (Campaign) campaigns.getByPath(folderPath + "/Renamed", context);
		assertEquals(byPath.getUuid(), moved.getUuid());

		Campaign[] all = campaigns.getAllCampaigns(context);
		assertEquals(1, all.length);
		assertEquals(folderPath + "/Renamed", all[0].getResourcePath());
	}

	@Test
	public void savingUnderMissingParentOrTwiceIsRefused() throws Exception {
		PznContext context = TestContexts.newContext("alice");
		FolderManager folders = new FolderManager();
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
			folders.save(folders.newArtifact("/Twice", context), true, context);
			fail("saved the same path twice");
		} catch (PersonalizationAuthoringException e) {
			assertEquals(first.getErrorTextKey(2), e.getErrorKey());
			assertTrue(e.getMessage().contains("/Twice"));
		}
	}
}
