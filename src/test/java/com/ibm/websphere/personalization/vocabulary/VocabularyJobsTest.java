/*
 * Saves resource collections and application objects through the managers from ManagerProvider,
 * then reads their vocabularies back through VocabularyContextManager or the resource info manager
 * and checks property names, display names, types and flags. The nested beans feed Java bean
 * introspection: the Introspector finds CustomerBeanInfo and AddressBeanInfo by appending BeanInfo
 * to the bean class names, so their labels become display names. The save helpers follow
 * newArtifact, set the fields, validate, then save. The last test files application objects under
 * taxonomy category nodes to drive the category filter.
 */
package com.ibm.websphere.personalization.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.personalization.TestContexts;
import com.ibm.websphere.personalization.applicationObjects.DynamicApplicationObject;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.beanmr.Group;
import com.ibm.websphere.personalization.ui.beanmr.Person;
import com.ibm.websphere.personalization.ui.managers.ApplicationObjectManager;
import com.ibm.websphere.personalization.ui.managers.ManagerProvider;
import com.ibm.websphere.personalization.ui.managers.PznDynamicPropertiesManager;
import com.ibm.websphere.personalization.ui.managers.ResourceCollectionManager;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;
import com.ibm.websphere.personalization.vocabulary.model.CmVocabularyProvider;
import com.ibm.websphere.personalization.vocabulary.model.IProperty;
import com.ibm.websphere.personalization.vocabulary.model.PropertyImpl;
import com.ibm.websphere.personalization.vocabulary.model.WmmVocabularyProvider;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.jcr.Node;

import org.junit.Test;

/**
 * Vocabularies of a bean class, of an application object's dynamic properties, of a content
 * collection's node type and of the portal's user attributes; display names; the category filter.
 */
public class VocabularyJobsTest {

	/** A customer bean whose BeanInfo labels its properties. */
	public static class Customer {
		/**
		 * Getters return null because only the class's properties are read, never their values.
		 */
		public String getName() {
			return null;
		}

		public Address getAddress() {
			return null;
		}
	}

	public static class Address {
		public String getCity() {
			return null;
		}
	}

	public static class CustomerBeanInfo extends SimpleBeanInfo {
		public PropertyDescriptor[] getPropertyDescriptors() {
			// Arguments come in pairs of property name and display label.
			return labelled(Customer.class, "name", "Name", "address", "Address");
		}
	}

	public static class AddressBeanInfo extends SimpleBeanInfo {
		public PropertyDescriptor[] getPropertyDescriptors() {
			return labelled(Address.class, "city", "City");
		}
	}

	/** An application object whose vocabulary is its dynamic properties. */
	public static class Visit implements DynamicApplicationObject {
		/**
		 * Though count is a bean property, the dynamic-properties test expects the vocabulary to
		 * hold only the added loyalty property.
		 */
		public int getCount() {
			return 0;
		}
	}

	static PropertyDescriptor[] labelled(Class beanClass, String... namesAndLabels) {
		// Half the argument count gives one descriptor per name and label pair; an odd trailing
		// name is dropped.
		PropertyDescriptor[] descriptors = new PropertyDescriptor[namesAndLabels.length / 2];
		try {
			for (int i = 0; i < descriptors.length; i++) {
				String name = namesAndLabels[2 * i];
				// The getter name is built from the property name, "city" giving "getCity"; the
				// null setter makes the property read-only, and a missing getter raises
				// IntrospectionException.
				descriptors[i] = new PropertyDescriptor(name, beanClass,
						"get" + Character.toUpperCase(name.charAt(0)) + name.substring(1), null);
				descriptors[i].setDisplayName(namesAndLabels[2 * i + 1]);
			}
		} catch (IntrospectionException e) {
			// Rethrown unchecked because getPropertyDescriptors cannot declare
			// IntrospectionException.
			throw new IllegalStateException(e);
		}
		return descriptors;
	}

	/** The properties by name, in order. */
	static Map<String, IProperty> byName(IProperty[] properties) {
		// LinkedHashMap keeps the provider's order, which the keySet string assertions rely on; a
		// repeated name keeps its first position with the later value.
		Map<String, IProperty> map = new LinkedHashMap<String, IProperty>();
		for (IProperty p : properties) {
			map.put(p.getName(), p);
		}
		return map;
	}

	static ResourceCollection saveCollection(String path, String resourceClass, String predefinedType, Properties props,
			PznContext ctx) throws Exception {
		ResourceCollectionManager manager = ManagerProvider.getResourceCollectionManager(ctx);
		ResourceCollection rc = (ResourceCollection) manager.newArtifact(path, ctx);
		rc.setResourceClassName(resourceClass);
		// The same class name serves as resource, domain and manager class.
		rc.setDomainClassName(resourceClass);
		rc.setManagerClassName(resourceClass);
		rc.setPredefinedTypeFromString(predefinedType);
		// Collection properties are added after the setters and before validation, so validate and
		// save see them.
		rc.getCollectionProperties().putAll(props);
		manager.validate(rc, ctx);
		manager.save(rc, true, ctx);
		return rc;
	}

	static ApplicationObject saveApplicationObject(String path, Class aoClass, PznContext ctx) throws Exception {
		ApplicationObjectManager manager = ManagerProvider.getApplicationObjectManager(ctx);
		ApplicationObject ao = (ApplicationObject) manager.newArtifact(path, ctx);
		ao.setName(ao.getResourceName());
		ao.setClassName(aoClass.getName());
		manager.validate(ao, ctx);
		manager.save(ao, true, ctx);
		return ao;
	}

	/** The vocabulary of a saved user collection whose properties name the provider. */
	static Map<String, IProperty> userVocabulary(Class provider, PznContext ctx) throws Exception {
		Properties wmm = new Properties();
		// This collection property names the vocabulary provider class to use for the collection.
		wmm.setProperty("ibmpzn.vocabularyProvider", provider.getName());
		ResourceCollection users = saveCollection("/Users", Customer.class.getName(), null, wmm, ctx);
		// The saved collection's own properties are passed, so the provider they name is used.
		return byName(VocabularyContextManager.getProperties("/Users", Customer.class.getName(), users.getCollectionProperties(), ctx));
	}

	@Test
	public void beanClassVocabularyAndDottedDisplayName() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		saveCollection("/Customers", Customer.class.getName(), null, new Properties(), ctx);
		// Null collection properties leave the vocabulary to come from introspecting the Customer
		// class.
		Map<String, IProperty> props = byName(VocabularyContextManager.getProperties("/Customers", Customer.class.getName(), null, ctx));
		// BeanInfo lists name before address, yet address comes first, so the properties are
		// expected sorted by name.
		assertEquals("[address, name]", props.keySet().toString());
		assertEquals("Address", props.get("address").getDisplayName(ctx.getLocale()));
		// The dotted name walks from Customer into Address and joins the two labels with a dot:
		// "Address" and "City" give "Address.City".
		assertEquals("Address.City", VocabularyContextManager.getPropertyDisplayName("/Customers", "address.city", ctx));
	}

	@Test
	public void applicationObjectVocabularyIsItsDynamicProperties() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		ApplicationObject visit = saveApplicationObject("/visit", Visit.class, ctx);
		PropertyImpl loyalty = new PropertyImpl("loyalty", String.class);
		loyalty.setDisplayName("Loyalty level");
		// The dynamic property is added by path after the object is saved.
		PznDynamicPropertiesManager.addDynamicPropertyDescriptor("/visit", loyalty, ctx);

		// The object is found again by its UUID through the resource info manager.
		IProperty[] props = ManagerProvider.getResourceInfoManager(ctx).getApplicationObjectInfoByUuid(visit.getUuid(), ctx)
				.getVocabularyProvider().getProperties(ctx);
		assertEquals(1, props.length);
		assertEquals("loyalty", props[0].getName());
		assertEquals("Loyalty level", props[0].getDisplayName(ctx.getLocale()));
		assertEquals(String.class.getName(), props[0].getType().getTypeName());
		assertTrue(props[0].isDynamic());
	}

	@Test
	public void contentCollectionVocabularyIsItsNodeTypeLabelledAndNotHidden() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		Properties cm = new Properties();
		// The node type named here supplies the collection's properties; "cmrc" sets the
		// predefined type.
		cm.setProperty("pzn/cmNodeType", "icm:document");
		cm.setProperty("ibmpzn.vocabularyProvider", CmVocabularyProvider.class.getName());
		saveCollection("/News", CmResource.class.getName(), "cmrc", cm, ctx);

		Map<String, IProperty> props = byName(ManagerProvider.getResourceInfoManager(ctx).getResourceCollectionInfo("/News", ctx)
				.getVocabularyProvider().getProperties(ctx));
		assertEquals("Title", props.get("icm:title").getDisplayName(ctx.getLocale()));
		assertEquals("Language", props.get("icm:language").getDisplayName(ctx.getLocale()));
		// The creator is expected typed as Person and the size as Long, not as the repository's
		// raw values.
		assertEquals(Person.class.getName(), props.get("icm:creator").getType().getTypeName());
		assertEquals(Long.class.getName(), props.get("icm:size").getType().getTypeName());
		assertTrue(props.get("jcr:created").isReadOnly());
		assertTrue(props.containsKey("icm:textSearch"));
		// The assertion message names the setting expected to hide jcr:uuid.
		assertFalse("hidden by cm.property.hide", props.containsKey("jcr:uuid"));
	}

	@Test
	public void userAttributeVocabularyFromThePortal() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		Map<String, IProperty> props = userVocabulary(WmmVocabularyProvider.class, ctx);

		assertTrue(props.containsKey("name"));
		// Mail is multi-valued, hence String[]; group membership is expected as Group, and the
		// password must not appear.
		assertEquals(String[].class.getName(), props.get("mail").getType().getTypeName());
		assertEquals(Date.class.getName(), props.get("birthDate").getType().getTypeName());
		assertEquals(Long.class.getName(), props.get("age").getType().getTypeName());
		assertTrue(props.get("uid").isReadOnly());
		assertEquals(Group.class.getName(), props.get("ibmpzn_group").getType().getTypeName());
		assertFalse("hidden by wmm.property.hide", props.containsKey("userPassword"));
	}

	/** A saved application object filed under the category. */
	static ApplicationObject filed(String path, Node category, PznContext ctx) throws Exception {
		saveApplicationObject(path, Visit.class, ctx);
		// Categories are stored as a multi-valued property of category UUIDs; the object is then
		// read again so it carries them.
		ctx.getWorkspace().getNodeByAbsPath(path).setProperty("icm:categories", new Object[] { category.getUUID() });
		return (ApplicationObject) ManagerProvider.getApplicationObjectManager(ctx).getByPath(path, ctx);
	}

	@Test
	public void categoryHidesOrShowsItsMembers() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		// Builds /contentRoot/icm:taxonomy with local below news and newsletter beside news.
		Node taxonomy = ctx.getWorkspace().getNodeByAbsPath("/").addNode("contentRoot", "nt:default").addNode("icm:taxonomy", "nt:default");
		Node news = taxonomy.addNode("ibmpersonalization:news", "nt:default");
		Node local = news.addNode("ibmpersonalization:local", "nt:default");
		Node newsletter = taxonomy.addNode("ibmpersonalization:newsletter", "nt:default");
		ApplicationObject visit = filed("/visit", local, ctx);
		ApplicationObject tip = filed("/tip", newsletter, ctx);

		// With no current category set, every object is included.
		assertTrue("no current category", VocabularyContextManager.objectIsIncluded(visit, ctx.getRequestContext()));
		// The category is set by its short name, without the "ibmpersonalization:" prefix of the
		// node name.
		VocabularyContextManager.setCurrentContext("news", ctx.getRequestContext());
		// Visit is filed under local, a child of news, so membership covers descendants; news has
		// no icm:displayMembers, so its members are left out.
		assertFalse("news does not display its members", VocabularyContextManager.objectIsIncluded(visit, ctx.getRequestContext()));
		assertTrue("newsletter is not under news", VocabularyContextManager.objectIsIncluded(tip, ctx.getRequestContext()));
		// No save follows, so the filter must read the property as just set.
		news.setProperty("icm:displayMembers", Boolean.TRUE);
		assertTrue("news displays its members", VocabularyContextManager.objectIsIncluded(visit, ctx.getRequestContext()));
	}
}
