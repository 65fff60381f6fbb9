/*
 * Walks one user through authoring a folder, a select-action rule, a content spot and a campaign
 * whose single rule mapping ties that rule to that spot. Each artifact is created, validated and
 * saved before a later step reads it back by path, so later steps use the stored path and uuid. A
 * second user's context then queries the lock that the first takes and releases on the rule, using
 * a session backed by a plain map.
 */
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUser;
import com.ibm.websphere.personalization.ui.campaigns.Campaign;
import com.ibm.websphere.personalization.ui.campaigns.RuleMapping;
import com.ibm.websphere.personalization.ui.managers.CampaignManager;
import com.ibm.websphere.personalization.ui.managers.ContentSpotManager;
import com.ibm.websphere.personalization.ui.managers.Folder;
import com.ibm.websphere.personalization.ui.managers.FolderManager;
import com.ibm.websphere.personalization.ui.managers.ManagerProvider;
import com.ibm.websphere.personalization.ui.managers.RuleManager;
import com.ibm.websphere.personalization.ui.managers.RuleMappingManager;
import com.ibm.websphere.personalization.ui.rules.model.ActionCondition;
import com.ibm.websphere.personalization.ui.rules.model.ActionOperands;
import com.ibm.websphere.personalization.ui.rules.model.ActionRule;
import com.ibm.websphere.personalization.ui.rules.model.Operands;
import com.ibm.websphere.personalization.ui.rules.model.Resource;
import com.ibm.websphere.personalization.ui.rules.model.Rule;
import com.ibm.websphere.personalization.ui.rules.model.SelectActionParams;
import com.ibm.websphere.personalization.ui.rules.model.StatementValue;
import com.ibm.websphere.personalization.ui.spots.ContentSpot;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Authors a folder, a select-action rule, a campaign mapping to it and a content spot on the
 * in-memory repository, then lists, prints, locks and unlocks what it stored.
 */
public class AuthoringExample {

	public static void main(String[] args) throws Exception {
		// The second context built below uses the same workspace name, "example", so both users
		// address the same workspace.
		PznContext alice = PznUtility.createPznContext(new PznUser("alice"), Locale.US, (String) null, "example", null);
		System.out.println("Logged in as " + alice.getPznUser().getUniqueName() + " to workspace " + alice.getWorkspace().getName());

		FolderManager folders = new FolderManager();
		Folder folder = (Folder) folders.newArtifact("/News", alice);
		folders.validate(folder, alice);
		// The rule and the spot are created under /News, so the folder is saved before either of
		// them.
		folders.save(folder, true, alice);
		System.out.println("Saved folder " + folders.getByPath("/News", alice).getResourcePath());

		RuleManager rules = ManagerProvider.getRuleManager(alice);
		ActionRule rule = (ActionRule) rules.createNewRule("/News/Sports fans", "SelectAction", alice);
		SelectActionParams select = (SelectActionParams) rule.getRuleParams();
		select.setResourceCollection("/News/Articles");
		Resource topic = new Resource();
		topic.setBeanName("Article");
		topic.setPropertyName("topic");
		topic.setPropertyTypeJava("java.lang.String");
		// The condition compares the topic property of the Article bean on the left with the
		// literal "sports" on the right; both sides are typed java.lang.String.
		ActionOperands left = new ActionOperands();
		left.getOperands().add(topic);
		StatementValue sports = new StatementValue();
		sports.setPropertyTypeJava("java.lang.String");
		sports.setValue("sports");
		Operands right = new Operands();
		right.getOperands().add(sports);
		ActionCondition condition = new ActionCondition();
		condition.setActionOperands(left);
		// The right-hand side is a list of operand groups; this condition has exactly one group.
		condition.setOperands(Collections.singletonList(right));
		select.getActionStatementGroup().getIConditionStatements().add(condition);
		rules.validate(rule, alice);
		rules.save(rule, true, alice);
		// Reading the rule back by path gives the stored uuid and creator, which are printed here
		// and copied into the mapping below.
		rule = (ActionRule) rules.getByPath(rule.getResourcePath(), alice);
		System.out.println("Saved rule " + rule.getResourcePath() + " (" + rule.getRuleType() + ", uuid " + rule.getUuid()
				+ ", created by " + rule.getManagedCreator().getUniqueName() + ")");

		ContentSpotManager spots = ManagerProvider.getContentSpotManager(alice);
		// Only the parent folder is passed, so the spot's own name is read back from its path
		// after the save.
		ContentSpot spot = (ContentSpot) spots.create("/News", alice);
		spot.setOutputType("java.lang.String");
		spots.validate(spot, alice);
		spots.save(spot, true, alice);
		spot = (ContentSpot) spots.getByPath(spot.getResourcePath(), alice);
		System.out.println("Saved content spot " + spot.getResourcePath() + " (output " + spot.getOutputType()
				+ ", default mapping " + spot.getDefaultRuleMapping().getResourcePath() + ")");

		CampaignManager campaigns = new CampaignManager();
		Campaign campaign = (Campaign) campaigns.create("/News", alice);
		campaigns.validate(campaign, alice);
		campaigns.save(campaign, true, alice);
		RuleMappingManager mappings = ManagerProvider.getRuleMappingManager(alice);
		// The mapping is created under the campaign's path and records both the path and the uuid
		// of the rule and of the spot.
		RuleMapping mapping = (RuleMapping) mappings.create(campaign.getResourcePath(), alice);
		mapping.setRulePath(rule.getResourcePath());
		mapping.setRuleUuid(rule.getUuid());
		mapping.setContentSpotPath(spot.getResourcePath());
		mapping.setContentSpotUuid(spot.getUuid());
		mappings.validate(mapping, alice);
		// The mapping is validated but never saved on its own; it is stored by attaching it to the
		// campaign, whose second save passes false where each first save passes true.
		campaign.setRuleMappings(new RuleMapping[] { mapping });
		campaigns.save(campaign, false, alice);
		System.out.println("Saved campaign " + campaign.getResourcePath() + " (priority " + campaign.getPriority()
				+ ", " + campaign.getStart() + " to " + campaign.getStop() + ")");

		System.out.println("Select-action rules:");
		Rule[] selects = rules.getAllSelectActions(alice);
		for (int i = 0; i < selects.length; i++) {
			System.out.println("  " + selects[i].getResourcePath());
		}
		System.out.println("XML of " + rule.getResourceName() + ":");
		System.out.println("  " + rule.getContents());

		System.out.println("Mappings of " + campaign.getResourceName() + ":");
		// The campaign is read back from the manager, so the mappings printed are the ones it
		// stored rather than the array set above.
		RuleMapping[] saved = ((Campaign) campaigns.getByPath(campaign.getResourcePath(), alice)).getRuleMappings();
		for (int i = 0; i < saved.length; i++) {
			System.out.println("  " + saved[i].getResourceName() + ": rule " + saved[i].getRulePath() + " in spot "
					+ saved[i].getContentSpotPath() + ", split " + saved[i].getSplit());
		}

		PznContext bob = PznUtility.createPznContext(new PznUser("bob"), Locale.US, (String) null, "example", null);
		HttpSession session = newSession();
		rules.lock(rule.getResourcePath(), session, alice);
		// The proxy returns null for a key that was never set, so this prints null unless lock
		// stored something under "caf.openLocks" in this session.
		System.out.println("alice locked " + rule.getResourceName() + "; open locks in her session: " + session.getAttribute("caf.openLocks"));
		// The lock is queried through bob's context while alice still holds it.
		System.out.println("isLocked for bob: " + rules.isLocked(rule.getResourcePath(), bob));
		// Unlock is given the same session that lock used.
		rules.unlock(rule.getResourcePath(), session, alice);
		System.out.println("alice unlocked it; isLocked for bob: " + rules.isLocked(rule.getResourcePath(), bob));
	}

	/** A session that keeps its attributes in a map, as a servlet container would hand one in. */
	static HttpSession newSession() {
		// One map is captured per session that this method creates.
		final Map attributes = new HashMap();
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> {
					// Only getAttribute and setAttribute are answered, so any other HttpSession
					// call, removeAttribute included, throws UnsupportedOperationException.
					if (method.getName().equals("getAttribute")) {
						return attributes.get(args[0]);
					} else if (method.getName().equals("setAttribute")) {
						// The previous value that put returns is dropped, because setAttribute
						// returns void.
						return attributes.put(args[0], args[1]);
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}
}
