/*
 * Drives RuleManager through every rule type. Each type is created, filled with a small model,
 * validated, saved, loaded back by path and by UUID, renamed, given another type and listed by
 * several filters. The tests check that the XML model survives every round trip. Private factories
 * build the model pieces (conditions, operands, bindings, profilers), and fill picks the ones a
 * rule's type needs. modelOf re-parses a loaded rule and writes its model again, so it can be
 * compared with the saved text. One test runs a nested job under a separate class loader, because
 * the large-rule setting is read at class initialization. Further tests call model classes
 * directly to check grouping, pruning of values that no longer fit, and how missing parts are
 * handled.
 */
package com.ibm.websphere.personalization.ui.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.TestContexts;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.RuleManager;
import com.ibm.websphere.personalization.ui.rules.model.ActionCondition;
import com.ibm.websphere.personalization.ui.rules.model.ActionOperands;
import com.ibm.websphere.personalization.ui.rules.model.ActionRef;
import com.ibm.websphere.personalization.ui.rules.model.ActionRule;
import com.ibm.websphere.personalization.ui.rules.model.ActionStatementGroup;
import com.ibm.websphere.personalization.ui.rules.model.BindingInlineProfiler;
import com.ibm.websphere.personalization.ui.rules.model.BindingProfiler;
import com.ibm.websphere.personalization.ui.rules.model.BindingRule;
import com.ibm.websphere.personalization.ui.rules.model.BindingRuleParams;
import com.ibm.websphere.personalization.ui.rules.model.CollectionParamsGroup;
import com.ibm.websphere.personalization.ui.rules.model.ConditionalActionList;
import com.ibm.websphere.personalization.ui.rules.model.EmailActionParams;
import com.ibm.websphere.personalization.ui.rules.model.InlineRuleBinding;
import com.ibm.websphere.personalization.ui.rules.model.Operand;
import com.ibm.websphere.personalization.ui.rules.model.Operands;
import com.ibm.websphere.personalization.ui.rules.model.Operation;
import com.ibm.websphere.personalization.ui.rules.model.OrderGroup;
import com.ibm.websphere.personalization.ui.rules.model.OtherwiseProfilerParamsStatement;
import com.ibm.websphere.personalization.ui.rules.model.ProfileName;
import com.ibm.websphere.personalization.ui.rules.model.ProfilerCondition;
import com.ibm.websphere.personalization.ui.rules.model.ProfilerName;
import com.ibm.websphere.personalization.ui.rules.model.ProfilerOperation;
import com.ibm.websphere.personalization.ui.rules.model.ProfilerParamsStatement;
import com.ibm.websphere.personalization.ui.rules.model.ProfilerRule;
import com.ibm.websphere.personalization.ui.rules.model.ProfilerRuleParams;
import com.ibm.websphere.personalization.ui.rules.model.ProfilerStatement;
import com.ibm.websphere.personalization.ui.rules.model.QuantifiableCondition;
import com.ibm.websphere.personalization.ui.rules.model.QuantifiableOperation;
import com.ibm.websphere.personalization.ui.rules.model.RecommendationActionParams;
import com.ibm.websphere.personalization.ui.rules.model.RecommendationRule;
import com.ibm.websphere.personalization.ui.rules.model.Resource;
import com.ibm.websphere.personalization.ui.rules.model.Rule;
import com.ibm.websphere.personalization.ui.rules.model.RuleArtifact;
import com.ibm.websphere.personalization.ui.rules.model.RuleBinding;
import com.ibm.websphere.personalization.ui.rules.model.RuleIdentifier;
import com.ibm.websphere.personalization.ui.rules.model.SelectActionParams;
import com.ibm.websphere.personalization.ui.rules.model.StatementValue;
import com.ibm.websphere.personalization.ui.rules.model.UpdateActionParams;
import com.ibm.websphere.personalization.ui.rules.model.UpdateCondition;
import com.ibm.websphere.personalization.ui.rules.model.UpdateOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Rules of each type created, edited, validated, saved, loaded back, renamed, retyped and listed
 * through the rule manager, and the model pieces these jobs rest on.
 */
public class RuleJobsTest {

	/**
	 * Order matters: types() reports found rules in this order, and the retype step moves each
	 * type to the next one here.
	 */
	private static final String[] TYPES = { RuleTypes.SELECT_ACTION, RuleTypes.UPDATE_ACTION,
			RuleTypes.EMAIL_ACTION, RuleTypes.RECOMMENDATION_ACTION, RuleTypes.PROFILER_RULE,
			RuleTypes.NAVIGATIONAL_RULE, RuleTypes.BINDING_RULE };

	/** The params tag of each type, in the order of TYPES. */
	private static final String[] PARAMS_TAGS = { "selectActionParams", "updateActionParams", "emailParams",
			"recommendationActionParams", "profilerParams", "profilerParams", "bindingParams" };

	/**
	 * JUnit makes a new instance for each test, so each test gets its own manager.
	 */
	private final RuleManager rules = new RuleManager();

	@Test
	public void everyRuleTypeSavesLoadsBackRenamesAndChangesType() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		for (int i = 0; i < TYPES.length; i++) {
			String type = TYPES[i];
			// The first type comes from create("/"), which the assertion below expects to give a
			// select action. The rest come from createNewRule at /Created, which is why only those
			// are checked for that path.
			Rule rule = i == 0 ? (Rule) rules.create("/", ctx) : rules.createNewRule("/Created", type, ctx);
			assertEquals(type, rule.getRuleType());
			if (i > 0) {
				assertEquals("/Created", rule.getResourcePath());
			}
			fill(rule);
			rules.validate(rule, ctx);
			rules.save(rule, true, ctx);
			// The path is read back after the save and used for every lookup that follows.
			String path = rule.getResourcePath();
			String model = rule.getModelContents();
			// The written model must contain the params tag for this type, for example emailParams
			// for an email action.
			assertTrue(model, model.contains("<" + PARAMS_TAGS[i]));
			// Stored as plain XML here, unlike the zipped content checked in LargeRuleJob.
			assertEquals("text/xml", ctx.getWorkspace().getNodeByAbsPath(path)
					.getProperty(Rule.CONTENTS_CM_PROP_NAME).getMimeType());
			// Reading the identifier from the stored node must give the same UUID the rule object
			// reports.
			assertEquals(type, rule.getUuid(), new RuleIdentifier(ctx.getWorkspace().getNodeByAbsPath(path)).getUUID());

			Rule byPath = (Rule) rules.getByPath(path, ctx);
			assertEquals(type, byPath.getRuleType());
			// The raw stored contents, and the model parsed and written again, must both equal the
			// text written on save.
			assertEquals(type, model, byPath.getContents());
			assertEquals(type, model, modelOf(byPath));
			Rule byUuid = (Rule) rules.getByUuid(byPath.getUuid(), ctx);
			assertEquals(type, model, modelOf(byUuid));

			// Renaming to "/" + type + " renamed" moves the rule off /Created, so the next
			// iteration creates and saves at that path again.
			byPath.setResourceName(type + " renamed");
			rules.save(byPath, false, ctx);
			assertNull(rules.getByPath(path, ctx));
			Rule renamed = (Rule) rules.getByPath("/" + type + " renamed", ctx);
			assertEquals(byPath.getUuid(), renamed.getUuid());
			// The model embeds the rule's own path, so after the rename the expected text is the
			// old model with the old path replaced by the new one.
			assertEquals(type, model.replace(path, renamed.getResourcePath()), modelOf(renamed));

			// Wraps around: for the last index, 6 (binding rule), (6 + 1) % 7 gives 0, the select
			// action.
			int other = (i + 1) % TYPES.length;
			Rule retyped = rules.resetRuleType(renamed, TYPES[other], ctx);
			rules.save(retyped, false, ctx);
			Rule reloaded = (Rule) rules.getByPath(renamed.getResourcePath(), ctx);
			assertEquals(TYPES[other], reloaded.getRuleType());
			// The params follow the new type. Profiler and navigational rules share one tag, so
			// moving from profiler to navigational keeps profilerParams.
			assertEquals(PARAMS_TAGS[other], reloaded.getRuleParams().getTagName());
		}
		// Each of the seven rules was renamed and retyped in place, never copied, so exactly seven
		// remain.
		assertEquals(TYPES.length, rules.getAllRules(ctx).length);
	}

	@Test
	public void listsGiveRulesByTypeOutputTypeAndCollectionType() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		for (String type : TYPES) {
			Rule rule = rules.createNewRule("/" + type, type, ctx);
			// Only select, recommendation and binding rules get an output type and a collection
			// type. The other four keep whatever a new rule starts with.
			if (type.equals(RuleTypes.SELECT_ACTION) || type.equals(RuleTypes.RECOMMENDATION_ACTION)) {
				rule.setOutputType("News");
				rule.setCollectionType("/Collections/News");
			} else if (type.equals(RuleTypes.BINDING_RULE)) {
				rule.setOutputType("Offers");
				rule.setCollectionType("/Collections/Offers");
			}
			rules.save(rule, true, ctx);
		}
		// types() sorts the found rules into TYPES order, so the comparison does not depend on the
		// order the repository returns them in.
		assertEquals(Arrays.asList(TYPES), types(rules.getAllRules(ctx)));
		assertEquals(Arrays.asList("SelectAction", "BindingRule"),
				types(rules.getTypeRules(new String[] { "SelectAction", "BindingRule" }, ctx)));
		assertEquals(Arrays.asList("SelectAction"), types(rules.getAllSelectActions(ctx)));
		assertEquals(Arrays.asList("UpdateAction"), types(rules.getAllUpdateActions(ctx)));
		assertEquals(Arrays.asList("EmailAction"), types(rules.getAllEmailActions(ctx)));
		// Only the profiler rule counts here; the navigational rule is left out.
		assertEquals(Arrays.asList("ProfilerRule"), types(rules.getAllProfileRules(ctx)));
		assertEquals(Arrays.asList("BindingRule"), types(rules.getAllBindingRules(ctx)));
		// Both the profiler and the navigational rule are excluded from the non-profile list.
		assertEquals(Arrays.asList("SelectAction", "UpdateAction", "EmailAction", "RecommendationAction", "BindingRule"),
				types(rules.getAllNonProfileRules(ctx)));
		assertEquals(Arrays.asList("SelectAction", "RecommendationAction", "BindingRule"),
				types(rules.getAllReturnContentRules(ctx)));
		assertEquals(Arrays.asList("SelectAction", "RecommendationAction"),
				types(rules.getRulesByOutputType("News", ctx)));
		// An empty output type matches all seven rules.
		assertEquals(Arrays.asList(TYPES), types(rules.getRulesByOutputType("", ctx)));
		// Any collection type in the array matches, giving the two News rules plus the Offers
		// binding.
		assertEquals(Arrays.asList("SelectAction", "RecommendationAction", "BindingRule"),
				types(rules.getRulesByCollectionType(new String[] { "/Collections/News", "/Collections/Offers" }, ctx)));
	}

	@Test
	public void largeRulesAreStoredZippedAndLoadBack() throws Exception {
		// Rule reads the setting once, when its class initializes, so the job runs on classes of
		// a loader of its own, which reads the settings file with the setting turned on.
		Properties settings = new Properties();
		// Starts from the settings resource visible to this loader and changes just the one key.
		InputStream in = PersConfig.class.getResourceAsStream("PersConfig.properties");
		settings.load(in);
		in.close();
		settings.setProperty("rulesRepository.enableLargeRules", "true");
		File file = File.createTempFile("PersConfig", ".properties");
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		settings.store(out, null);
		out.close();
		final URL largeRules = file.toURI().toURL();
		List<URL> path = new ArrayList<URL>();
		// Every entry of the running classpath is given again to the new loader, so it can define
		// fresh copies of the code under test.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			path.add(new File(entry).toURI().toURL());
		}
		// Its parent is the system loader's parent, so application classes are not handed back to
		// the system loader. Rule is then defined again and reads its settings afresh. Library
		// classes such as Callable still come from the shared parent.
		ClassLoader platform = ClassLoader.getSystemClassLoader().getParent();
		ClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), platform) {
			// Only the settings resource name is redirected to the temp file; every other name is
			// looked up as usual.
			public URL getResource(String name) {
				return name.equals("com/ibm/websphere/personalization/PersConfig.properties")
						? largeRules : super.getResource(name);
			}
		};
		((Callable<?>) loader.loadClass(LargeRuleJob.class.getName()).getDeclaredConstructor().newInstance()).call();
	}

	/** Saves a rule and loads it back; run on classes that have large rules turned on. */
	public static class LargeRuleJob implements Callable<Void> {
		/**
		 * Runs with this loader's copies of RuleManager, Rule and the test helpers. The caller
		 * creates it by reflection and casts it to the shared Callable type, so the class must
		 * stay public and static with a no-argument constructor.
		 */
		public Void call() throws Exception {
			PznContext ctx = TestContexts.newContext("alice");
			RuleManager rules = new RuleManager();
			Rule rule = (Rule) rules.create("/", ctx);
			fill(rule);
			rules.save(rule, true, ctx);
			// With large rules on, the same content property is stored as a zip.
			assertEquals("application/zip", ctx.getWorkspace().getNodeByAbsPath(rule.getResourcePath())
					.getProperty(Rule.CONTENTS_CM_PROP_NAME).getMimeType());
			// Loading back unzips the content, so the parsed model must match the text written on
			// save.
			assertEquals(rule.getModelContents(), modelOf((Rule) rules.getByPath(rule.getResourcePath(), ctx)));
			return null;
		}
	}

	@Test
	public void nestedCollectionParamsGroupLoadsBackAsGroup() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		ActionRule rule = (ActionRule) rules.create("/", ctx);
		SelectActionParams params = (SelectActionParams) rule.getAction();
		CollectionParamsGroup nested = new CollectionParamsGroup();
		// The nested group joins its two author conditions with "or". It then goes in as the
		// second statement of the top group, after the region condition.
		nested.setOperation("or");
		nested.getIConditionStatements().add(actionCondition("author", "Ann"));
		nested.getIConditionStatements().add(actionCondition("author", "Bob"));
		params.getCollectionParamsGroup().getIConditionStatements().add(actionCondition("region", "EU"));
		params.getCollectionParamsGroup().getIConditionStatements().add(nested);
		rules.save(rule, true, ctx);

		ActionRule loaded = (ActionRule) rules.getByPath(rule.getResourcePath(), ctx);
		Vector statements = ((SelectActionParams) loaded.getAction()).getCollectionParamsGroup().getIConditionStatements();
		// The statement at index 1 must load back as a group, not flattened into single
		// conditions, and the whole model must still match.
		assertTrue(statements.get(1) instanceof CollectionParamsGroup);
		assertEquals(rule.getModelContents(), loaded.getModelContents());
	}

	@Test
	public void groupOtherKeepsEveryStatement() {
		ActionCondition a = actionCondition("a", "1"), b = actionCondition("b", "2");
		ActionCondition c = actionCondition("c", "3"), d = actionCondition("d", "4"), e = actionCondition("e", "5");
		ActionStatementGroup five = group(a, b, c, d, e);
		// With a to e under one group, grouping at b with "or" is expected to split the statements
		// into two groups: a and b in one, c, d and e in the other. The top group's operation
		// becomes "or".
		five.groupOther(b, "or");
		assertEquals("or", five.getOperation());
		assertEquals(2, five.getIConditionStatements().size());
		assertEquals(Arrays.asList(a, b), statements(five, 0));
		assertEquals(Arrays.asList(c, d, e), statements(five, 1));

		ActionStatementGroup three = group(a, b, c);
		// With only a, b and c, the single statement after b stays on its own instead of being
		// wrapped in a group.
		three.groupOther(b, "or");
		assertEquals(2, three.getIConditionStatements().size());
		assertEquals(Arrays.asList(a, b), statements(three, 0));
		assertEquals(c, three.getIConditionStatements().get(1));
	}

	@Test
	public void inlineOperandWithBlankBeanNameIsRefused() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		BindingRule rule = (BindingRule) rules.createNewRule("/New", RuleTypes.BINDING_RULE, ctx);
		((BindingRuleParams) rule.getRuleParams()).setIBindingProfiler(inlineProfiler(""));
		try {
			rules.validate(rule, ctx);
			fail("a blank bean name passed");
		} catch (PersonalizationAuthoringException e) {
			assertEquals("ERR_RULE_NOT_COMPLETE", e.getErrorKey());
		}
	}

	@Test
	public void loadedProfilerConditionGivesSourcePropertyName() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		ProfilerRule rule = (ProfilerRule) rules.createNewRule("/New", RuleTypes.PROFILER_RULE, ctx);
		fill(rule);
		rules.save(rule, true, ctx);

		ProfilerRule loaded = (ProfilerRule) rules.getByPath(rule.getResourcePath(), ctx);
		// A new profiler rule already has one params statement, and fill put the "age" condition
		// first in it.
		ProfilerParamsStatement statement = (ProfilerParamsStatement) loaded.getProfilerRuleParams()
				.getProfilerParamsStatements().get(0);
		ProfilerCondition condition = (ProfilerCondition) statement.getProfilerStatementGroup()
				.getIConditionStatements().get(0);
		// The source property comes from the condition's left operand as read back from XML, here
		// "age".
		assertEquals("age", condition.getSourcePropertyName());
	}

	@Test
	public void loadedInlineBindingsKeepSourceBeanName() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		BindingRule rule = (BindingRule) rules.createNewRule("/New", RuleTypes.BINDING_RULE, ctx);
		((BindingRuleParams) rule.getRuleParams()).setIBindingProfiler(inlineProfiler("user"));
		rules.validate(rule, ctx);
		rules.save(rule, true, ctx);

		BindingRule loaded = (BindingRule) rules.getByPath(rule.getResourcePath(), ctx);
		// The bean name "user" and property "age" set on the inline operand must still be there on
		// the first binding after a save and load.
		InlineRuleBinding binding = (InlineRuleBinding) loaded.getIBindingProfiler().getIRuleBindings().get(0);
		assertEquals("user", binding.getSourceBeanName());
		assertEquals("age", binding.getSourcePropertyName());
	}

	/** Fills the rule's model with two conditions, actions or bindings, as its type needs. */
	private static void fill(Rule rule) {
		// Each branch casts to the params class of its type. A rule whose model class does not
		// match its type would fail here with a ClassCastException.
		String type = rule.getRuleType();
		if (type.equals(RuleTypes.SELECT_ACTION)) {
			SelectActionParams params = (SelectActionParams) ((ActionRule) rule).getAction();
			params.setResourceCollection("/Collections/News");
			params.getActionStatementGroup().getIConditionStatements().add(actionCondition("title", "Weather"));
			params.getActionStatementGroup().getIConditionStatements().add(actionCondition("region", "EU"));
		} else if (type.equals(RuleTypes.UPDATE_ACTION)) {
			UpdateActionParams params = (UpdateActionParams) ((ActionRule) rule).getAction();
			params.getUpdateConditions().add(updateCondition("age", "30"));
			params.getUpdateConditions().add(updateCondition("visits", "7"));
		} else if (type.equals(RuleTypes.EMAIL_ACTION)) {
			EmailActionParams params = (EmailActionParams) ((ActionRule) rule).getAction();
			// One recipient goes in the TO list and one in CC, so both recipient lists get
			// written.
			params.getRecipients(EmailActionParams.EMAIL_TO).add(literal("ann@example.com"));
			params.getRecipients(EmailActionParams.EMAIL_CC).add(literal("bob@example.com"));
			params.getFrom().setValue("news@example.com");
			params.getSubject().setValue("Weekly news");
			params.getBodyURI().setValue("/mail/news.jsp");
		} else if (type.equals(RuleTypes.RECOMMENDATION_ACTION)) {
			RecommendationActionParams params = ((RecommendationRule) rule).getAction();
			params.setResourceCollection("/Collections/News");
			params.setEngineType("itemAffinity");
			params.getItemContext().getActionRefs().add(actionRef("/Rules/Viewed"));
			params.getItemContext().getActionRefs().add(actionRef("/Rules/Bought"));
		} else if (type.equals(RuleTypes.PROFILER_RULE) || type.equals(RuleTypes.NAVIGATIONAL_RULE)) {
			ProfilerRuleParams params = ((ProfilerRule) rule).getProfilerRuleParams();
			// The first statement exists already on a newly created rule, so fill edits it instead
			// of adding one.
			ProfilerParamsStatement statement = (ProfilerParamsStatement) params.getProfilerParamsStatements().get(0);
			if (type.equals(RuleTypes.PROFILER_RULE)) {
				statement.setProfile("Gold");
				OtherwiseProfilerParamsStatement otherwise = new OtherwiseProfilerParamsStatement();
				otherwise.setProfile("Silver");
				params.setOtherwiseProfilerParamsStatement(otherwise);
			}
			statement.getProfilerStatementGroup().getIConditionStatements().add(profilerCondition("age", "30"));
			statement.getProfilerStatementGroup().getIConditionStatements().add(profilerCondition("visits", "7"));
		} else {
			// Any type not matched above falls through here. Of the types in TYPES that is only
			// the binding rule, which gets a named profiler binding Gold and Silver to two action
			// paths.
			BindingProfiler profiler = new BindingProfiler();
			profiler.setProfilerName("/Rules/Segments");
			profiler.addRuleBinding(ruleBinding("Gold", "/Rules/GoldNews"));
			profiler.addRuleBinding(ruleBinding("Silver", "/Rules/News"));
			((BindingRuleParams) rule.getRuleParams()).setIBindingProfiler(profiler);
		}
	}

	/** The model of a loaded rule, parsed and written again. */
	private static String modelOf(Rule rule) {
		// Called for its side effect, not its result: it makes the rule parse its contents into a
		// model, so the next call writes the text again from that model.
		rule.getRuleParams();
		return rule.getModelContents();
	}

	/**
	 * Lists found types in TYPES order, once per rule, so a duplicate type shows up twice.
	 */
	private static List<String> types(Rule[] found) {
		List<String> types = new ArrayList<String>();
		for (String type : TYPES) {
			for (Rule rule : found) {
				if (type.equals(rule.getRuleType())) {
					types.add(type);
				}
			}
		}
		// Fails if any found rule has a type outside TYPES, since that rule would add no entry.
		assertEquals(found.length, types.size());
		return types;
	}

	private static ActionStatementGroup group(Object... statements) {
		ActionStatementGroup group = new ActionStatementGroup();
		// The statements go in as given. Group children can be conditions or further groups.
		group.setIConditionStatements(new Vector(Arrays.asList(statements)));
		return group;
	}

	private static List statements(ActionStatementGroup group, int index) {
		// The child at the index must itself be a group; any other statement would fail the cast.
		return ((ActionStatementGroup) group.getIConditionStatements().get(index)).getIConditionStatements();
	}

	private static StatementValue literal(String value) {
		StatementValue literal = new StatementValue();
		literal.setValue(value);
		return literal;
	}

	/**
	 * The property type is always "number". The context id and collection are set empty, not left
	 * unset.
	 */
	private static StatementValue beanProperty(String bean, String property, String typeJava) {
		StatementValue value = new StatementValue();
		value.setBeanName(bean);
		value.setPropertyName(property);
		value.setPropertyType("number");
		value.setPropertyTypeJava(typeJava);
		value.setPznContextId("");
		value.setResourceCollection("");
		return value;
	}

	private static Operands operands(RuleArtifact... parts) {
		Operands operands = new Operands();
		operands.setOperands(new Vector(Arrays.asList(parts)));
		return operands;
	}

	private static Operation operation(String name) {
		Operation operation = new Operation();
		operation.setOperation(name);
		return operation;
	}

	private static ActionRef actionRef(String path) {
		ActionRef ref = new ActionRef();
		ref.setActionPath(path);
		return ref;
	}

	/**
	 * The left side reads a property of the Article bean in /Collections/News, and the right side
	 * holds one operands entry with the literal, joined by "equal".
	 */
	private static ActionCondition actionCondition(String property, String value) {
		Resource resource = new Resource();
		resource.setBeanName("Article");
		resource.setPropertyName(property);
		resource.setPropertyTypeJava("java.lang.String");
		resource.setResourceCollection("/Collections/News");
		ActionOperands left = new ActionOperands();
		left.getOperands().add(resource);
		ActionCondition condition = new ActionCondition();
		condition.setActionOperands(left);
		condition.setOperation(operation("equal"));
		condition.setOperands(Collections.singletonList(operands(literal(value))));
		return condition;
	}

	/**
	 * Sets a user property to the literal with the setTo operation.
	 */
	private static UpdateCondition updateCondition(String property, String value) {
		UpdateCondition condition = new UpdateCondition();
		condition.setUpdateAttribute(beanProperty("user", property, "java.lang.Integer"));
		UpdateOperation setTo = new UpdateOperation();
		setTo.setOperation("setTo");
		condition.setOperation(setTo);
		condition.setValue(operands(literal(value)));
		return condition;
	}

	/**
	 * Tests user.property greaterThan literal. The right side is a Vector holding one operands
	 * entry.
	 */
	private static ProfilerCondition profilerCondition(String property, String value) {
		ProfilerCondition condition = new ProfilerCondition();
		condition.setLeftOperands(operands(beanProperty("user", property, "java.lang.Integer")));
		condition.setOperation(operation("greaterThan"));
		condition.setRightOperands(new Vector<RuleArtifact>(Arrays.asList(operands(literal(value)))));
		return condition;
	}

	private static ConditionalActionList actions(String path) {
		// "actions" is the list's label, as opposed to the "otherwise" lists built elsewhere.
		ConditionalActionList actions = new ConditionalActionList("actions");
		actions.getActionRefs().add(actionRef(path));
		return actions;
	}

	private static RuleBinding ruleBinding(String profile, String action) {
		RuleBinding binding = new RuleBinding();
		// Binds one profile name to a list with a single action path.
		binding.getProfileList().setProfileNames(new Vector<String>(Arrays.asList(profile)));
		binding.setBindingList(actions(action));
		return binding;
	}

	/**
	 * The bean name may be blank; one test relies on that to trigger the incomplete-rule error.
	 * The binding sends age greaterThan 30 to /Rules/Adults.
	 */
	private static BindingInlineProfiler inlineProfiler(String beanName) {
		Operand operand = new Operand();
		operand.setBeanName(beanName);
		operand.setPropertyName("age");
		operand.setPropertyType("number");
		operand.setPropertyTypeJava("java.lang.Integer");
		BindingInlineProfiler profiler = new BindingInlineProfiler();
		profiler.setOperand(operand);
		InlineRuleBinding binding = new InlineRuleBinding();
		binding.setOperation(operation("greaterThan"));
		binding.getOperands().add(operands(literal("30")));
		binding.setBindingList(actions("/Rules/Adults"));
		profiler.addRuleBinding(binding);
		return profiler;
	}

	@Test
	public void indentedRuleXmlLoads() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		List<Rule> indented = new ArrayList<Rule>();
		for (String type : TYPES) {
			indented.add(rules.createNewRule("/" + type, type, ctx));
			// fill gets the rule just added, the last in the list.
			fill(indented.get(indented.size() - 1));
		}
		ProfilerRule profiler = (ProfilerRule) rules.createNewRule("/Segments", RuleTypes.PROFILER_RULE, ctx);
		// A statement that refers to the profiler /Rules/Segments with "is" Gold, a kind of
		// condition that fill never builds.
		ProfilerStatement statement = new ProfilerStatement();
		statement.setProfilerName(new ProfilerName());
		statement.getProfilerName().setProfilerName("/Rules/Segments");
		statement.setProfilerOperation(new ProfilerOperation());
		statement.getProfilerOperation().setOperation("is");
		ProfileName gold = new ProfileName();
		gold.setProfileName("Gold");
		statement.setProfileName(new Vector(Arrays.asList(gold)));
		ProfilerParamsStatement params = (ProfilerParamsStatement) profiler.getProfilerRuleParams()
				.getProfilerParamsStatements().get(0);
		params.setProfile("Gold");
		params.getProfilerStatementGroup().getIConditionStatements().add(statement);
		BindingRule binding = (BindingRule) rules.createNewRule("/Inline", RuleTypes.BINDING_RULE, ctx);
		((BindingRuleParams) binding.getRuleParams()).setIBindingProfiler(inlineProfiler("user"));
		indented.addAll(Arrays.asList(profiler, binding));
		for (Rule rule : indented) {
			String model = rule.getModelContents();
			// Puts a newline and indent between every pair of tags and a comment before each
			// operands element. Loading must skip both, so writing again gives the compact
			// original.
			rule.setContents(model.replace("><", ">\n  <").replace("<operands", "<!-- value --><operands"));
			assertEquals(model, modelOf(rule));
		}

		Operands count = new Operands();
		// A hand-indented quantifiable condition must load as one operand, with whitespace nodes
		// ignored, holding operation "equal" and one value on its right side.
		count.initializeFromDOM(parse("<operands arithmetic=\"none\">\n <quantifiable>\n  <value>3</value>\n"
				+ "  <operation operation=\"equal\"/>\n  <value>4</value>\n </quantifiable>\n</operands>"));
		QuantifiableCondition quantifiable = (QuantifiableCondition) count.getOperands().get(0);
		assertEquals(1, count.getOperands().size());
		assertEquals("equal", quantifiable.getOperationString());
		assertEquals(1, quantifiable.getRightSide().size());
	}

	@Test
	public void quantifiableConditionChecksItsRightSide() {
		QuantifiableCondition count = new QuantifiableCondition();
		count.setLeftSide(beanProperty("user", "visits", "java.lang.Integer"));
		count.setOperation(quantifiableOperation("isEmpty"));
		// isEmpty takes no right side, so none is expected.
		assertNull(count.getRightSide());
		StatementValue yes = literal("true"), no = literal("false");
		yes.setPropertyTypeJava("java.lang.Boolean");
		no.setPropertyTypeJava("java.lang.Boolean");
		count.setRightSide(new Vector(Arrays.asList(yes, no)));
		count.setOperation(quantifiableOperation("isBetween"));
		// After the switch to isBetween, the two Boolean values are expected to be gone, leaving
		// an empty right side.
		assertEquals(0, count.getRightSide().size());

		QuantifiableCondition partial = new QuantifiableCondition();
		partial.setRightSide(new Vector(Arrays.asList(literal("4"))));
		// A right-side value with no operation counts as no data. Setting isBetween then makes it
		// count, even though the left side is never set.
		assertFalse(partial.hasData());
		partial.setOperation(quantifiableOperation("isBetween"));
		assertTrue(partial.hasData());
	}

	@Test
	public void unsetPartsGiveNoDataOrInvalidInsteadOfFailing() throws Exception {
		assertFalse(new RuleBinding().hasData());
		OrderGroup order = new OrderGroup();
		// A null order type must make the group invalid instead of throwing.
		order.setOrderType(null);
		assertFalse(order.isValid());

		StatementValue date = new StatementValue();
		date.initializeFromDOM(parse("<value propertyType=\"date\" propertyTypeJava=\"java.util.Date\"/>"));
		Element written = parse("<operands/>");
		// A date value with no text is expected to write an element that keeps its propertyType
		// but has no child node.
		date.generateToDOMParent(written);
		assertEquals("date", ((Element) written.getFirstChild()).getAttribute("propertyType"));
		assertNull(written.getFirstChild().getFirstChild());
	}

	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	private static QuantifiableOperation quantifiableOperation(String name) {
		QuantifiableOperation operation = new QuantifiableOperation();
		operation.setOperation(name);
		return operation;

	}

	@Test
	public void resetProfilersSeedsTheRetainedProfilerFromTheFirst() {
		BindingProfiler first = new BindingProfiler(), bare = new BindingProfiler();
		first.addRuleBinding(ruleBinding("Gold", "/Rules/GoldNews"));
		OrderGroup order = new OrderGroup(), bareOrder = new OrderGroup();
		first.setOrderGroup(order);
		bare.setOrderGroup(bareOrder);
		ConditionalActionList list = new ConditionalActionList("otherwise");
		list.getIBindingProfilers().add(first);
		ConditionalActionList bareList = new ConditionalActionList("otherwise");
		bareList.getIBindingProfilers().add(bare);

		BindingProfiler retained = new BindingProfiler(), bareRetained = new BindingProfiler();
		// Each list keeps only the retained profiler. That profiler takes the order group and the
		// rule bindings of the list's first profiler.
		list.resetProfilers(retained);
		bareList.resetProfilers(bareRetained);
		assertEquals(Arrays.asList(retained), list.getIBindingProfilers());
		assertEquals(order, retained.getOrderGroup());
		assertEquals(1, retained.getIRuleBindings().size());
		assertEquals(bareOrder, bareRetained.getOrderGroup());
		// The first profiler of the bare list had no bindings, so the retained one gets its order
		// group but stays without bindings.
		assertTrue(bareRetained.getIRuleBindings().isEmpty());
	}

	@Test
	public void resetInvalidValuesDropsEveryOperandThatNoLongerFits() {
		InlineRuleBinding binding = new InlineRuleBinding();
		binding.setOperation(operation("greaterThan"));
		binding.setSourcePropertyTypeJava("java.lang.Integer");
		Operands thirty = operands(literal("30"));
		binding.getOperands().addAll(Arrays.asList(operands(literal("many")), operands(literal("few")), thirty));
		// With greaterThan on an Integer source, "many" and "few" no longer fit and are dropped.
		// Only the operands holding "30" is kept, the same object as before.
		binding.resetInvalidValues();
		assertEquals(Arrays.asList(thirty), binding.getOperands());
	}

	@Test
	public void bindingRuleWithoutInlineOperandHasNoData() throws Exception {
		BindingRule rule = (BindingRule) rules.createNewRule("/New", RuleTypes.BINDING_RULE,
				TestContexts.newContext("alice"));
		((BindingRuleParams) rule.getRuleParams()).setIBindingProfiler(new BindingInlineProfiler());
		assertFalse(rule.hasData());
	}
}
