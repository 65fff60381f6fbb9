// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.jcr.nodetype.NoSuchNodeTypeException;
import javax.jcr.nodetype.NodeType;
import javax.jcr.nodetype.NodeTypeManager;
import javax.jcr.nodetype.PropertyDef;

/**
 * The registered node types and their property definitions, from one static table. Entries are
 * "name=code" with an "r" for read-only; a leading ":" stands for "ibmpersonalization:". Type
 * codes: 1 String, 2 binary, 3 Long, 4 Double, 5 Date, 6 Boolean, 7 string-like name, 8 reference.
 * Any node type accepts any children, and properties outside a type's table may still be set.
 */
final class NodeTypes implements NodeTypeManager {

	static final NodeTypes MANAGER = new NodeTypes();

	private static final String JCR = "jcr:uuid=1r jcr:created=5r jcr:lastModified=5r ";
	private static final String ICM = "icm:name=1 icm:title=1 icm:description=1 icm:authors=1 icm:creator=1"
			+ " icm:lastModifier=1 icm:expirationDate=5 icm:categories=8r ";
	private static final String PZN = ICM + ":publishedOnDate=5 ";

	private static final String[][] TABLE = {
			{ "nt:default", "" },
			{ "icm:folder", ICM },
			{ "icm:document", ICM + "icm:language=7 icm:body=2 icm:size=3 icm:price=4 icm:published=5 icm:featured=6"
					+ " icm:related=8" },
			{ "ibmpersonalization:campaign", PZN + ":priority=3 :split=3 :start=5 :stop=5" },
			{ "ibmpersonalization:ruleSpotMapping", PZN + ":contentSpotPath=1 :contentSpotUuid=1 :outputType=1"
					+ " :rulePath=1 :ruleUuid=1 :split=3 :start=5 :stop=5" },
			{ "ibmpersonalization:contentSpot", PZN + ":outputType=1" },
			{ "ibmpersonalization:rule", PZN + ":type=1 :outputType=1 :collectionType=1 :implementor=1 :contents=2"
					+ " :template=6" },
			{ "ibmpersonalization:applicationObject", PZN + ":name=1 :class=1" },
			{ "ibmpersonalization:resourceCollection", PZN + ":resourceClass=1 :class=1 :domainClass=1"
					+ " :authoringDomainClass=1 :managerClass=1 :translatorClass=1 :predefinedType=1"
					+ " :currentResourceKey=1 :collectionProperties=2 :collectionDefinition=2" },
			{ "ibmpersonalization:previewProfile", PZN + ":profileCollectionType=1 :profileId=1 :dataTypeOfProfile=1"
					+ " :profileContents=2" },
			{ "ibmpersonalization:publishTarget", PZN + ":targetUrl=1 :targetWorkspace=1 :smartDelete=6" },
			{ "ibmpersonalization:ruleEvent", PZN + ":start=5 :stop=5 :userRulePath=1 :userRuleUuid=1"
					+ " :eventRulePath=1 :eventRuleUuid=1 :timeUnit=1 :day=1 :nextExecutionTime=5"
					+ " :previousExecutionTime=5" },
			{ "ibmpersonalization:dynamicAttribute", PZN + ":propertyName=1 :propertyType=1 :propertyDisplayName=1" } };

	private static final Map<String, Type> TYPES = new LinkedHashMap<String, Type>();

	static {
		for (String[] row : TABLE) {
			Type t = new Type(row[0]);
			for (String entry : (JCR + row[1]).trim().split(" +")) {
				String[] nameCode = entry.split("=");
				String name = nameCode[0].startsWith(":") ? "ibmpersonalization" + nameCode[0] : nameCode[0];
				t.defs.put(name, new Def(name, nameCode[1].charAt(0) - '0', nameCode[1].endsWith("r")));
			}
			TYPES.put(t.name, t);
		}
	}

	public NodeType getNodeType(String nodeTypeName) throws NoSuchNodeTypeException {
		Type t = TYPES.get(nodeTypeName);
		if (t == null) {
			throw new NoSuchNodeTypeException("no node type " + nodeTypeName);
		}
		return t;
	}

	private static final class Type implements NodeType {
		final String name;
		final Map<String, Def> defs = new LinkedHashMap<String, Def>();

		Type(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public PropertyDef[] getPropertyDefs() {
			return defs.values().toArray(new PropertyDef[defs.size()]);
		}
	}

	private static final class Def implements PropertyDef {
		final String name;
		final int type;
		final boolean readOnly;

		Def(String name, int type, boolean readOnly) {
			this.name = name;
			this.type = type;
			this.readOnly = readOnly;
		}

		public String getName() {
			return name;
		}

		public boolean isReadOnly() {
			return readOnly;
		}

		public int getRequiredType() {
			return type;
		}
	}
}
