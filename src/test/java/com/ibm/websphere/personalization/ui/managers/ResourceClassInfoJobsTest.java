/*
 * Checks the resource-class infos that the info manager builds from saved application objects and
 * resource collections, and the classpath computed for an exploded WAR folder. Two static helpers
 * create, validate and save artifacts through their managers and return them so tests can compare
 * UUIDs and paths with the infos. The nested Customer bean supplies the class names. The classpath
 * test lays out an EAR folder holding a WAR inside a temporary directory. It writes JAR manifests
 * with Class-Path entries and compares the files and URLs that ClasspathManager.ClasspathUtils
 * returns, in order.
 */
package com.ibm.websphere.personalization.ui.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.websphere.personalization.TestContexts;
import com.ibm.websphere.personalization.applicationObjects.DateApplicationObject;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObject;
import com.ibm.websphere.personalization.ui.resources.model.ApplicationObjectInfo;
import com.ibm.websphere.personalization.ui.resources.model.IResourceClassInfo;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollectionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Resource-class infos of saved application objects and collections, and the classpath of a
 * web-module folder.
 */
public class ResourceClassInfoJobsTest {

	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards, so the EAR layout never
	 * leaks between runs.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A customer bean, the resource class of the test collection. */
	public static class Customer {
		/**
		 * Gives the bean one readable property. The tests only use the class name, so the value
		 * returned does not matter.
		 */
		public String getName() {
			return null;
		}
	}

	/**
	 * Validates before saving so that an incomplete object fails before anything is written. The
	 * returned object carries the UUID assigned on save, which the tests look infos up by.
	 */
	static ApplicationObject saveApplicationObject(String path, String name, String className, PznContext ctx)
			throws Exception {
		ApplicationObjectManager manager = ManagerProvider.getApplicationObjectManager(ctx);
		ApplicationObject ao = (ApplicationObject) manager.newArtifact(path, ctx);
		ao.setName(name);
		ao.setClassName(className);
		manager.validate(ao, ctx);
		manager.save(ao, true, ctx);
		return ao;
	}

	/**
	 * Customer serves as the resource, domain and manager class alike, so every class name the
	 * collection needs resolves to a class on the test classpath.
	 */
	static ResourceCollection saveUserCollection(String path, PznContext ctx) throws Exception {
		ResourceCollectionManager manager = ManagerProvider.getResourceCollectionManager(ctx);
		ResourceCollection rc = (ResourceCollection) manager.newArtifact(path, ctx);
		rc.setResourceClassName(Customer.class.getName());
		rc.setDomainClassName(Customer.class.getName());
		rc.setManagerClassName(Customer.class.getName());
		rc.setDefaultCurrentResourceKey();
		manager.validate(rc, ctx);
		manager.save(rc, true, ctx);
		return rc;
	}

	@Test
	public void infosForSavedObjectsCollectionsAndWellKnownKeys() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		ApplicationObject cart = saveApplicationObject("/cart", "cart", Customer.class.getName(), ctx);
		// The date object is saved at a path equal to its class name. Saving a second object makes
		// the count below equal two.
		saveApplicationObject("/" + DateApplicationObject.class.getName(), "date", DateApplicationObject.class.getName(), ctx);
		ResourceCollection customers = saveUserCollection("/Customers", ctx);
		ResourceClassInfoManager infos = ManagerProvider.getResourceInfoManager(ctx);

		// The two objects saved above give two application-object infos.
		assertEquals(2, infos.getApplicationObjectClassInfos(ctx).length);
		ApplicationObjectInfo cartInfo = infos.getApplicationObjectInfoByUuid(cart.getUuid(), ctx);
		assertEquals(Customer.class.getName(), cartInfo.getResourceName());
		assertEquals("/cart", cartInfo.getApplicationObjectPath());

		// Looking up by path and by UUID must give the same collection: its resource class, its
		// UUID and its path as the name.
		ResourceCollectionInfo byPath = infos.getResourceCollectionInfo("/Customers", ctx);
		assertEquals(Customer.class.getName(), byPath.getResourceName());
		assertEquals(customers.getUuid(), byPath.getResourceCollectionUuid());
		assertEquals("/Customers", infos.getResourceCollectionInfoByUuid(customers.getUuid(), ctx).getResourceCollectionName());
		// Only /Customers was saved, so there is exactly one user collection, and its info carries
		// the user context id.
		IResourceClassInfo[] users = infos.getUserResourceCollectionClassInfos(ctx);
		assertEquals(1, users.length);
		assertEquals(ResourceCollectionInfo.CONTEXT_ID_USER, ((ResourceCollectionInfo) users[0]).getPznContextId());

		// This info is reached through a static method, not the manager instance.
		assertEquals(DateApplicationObject.class.getName(), ResourceClassInfoManager.getDateResourceClassInfo(ctx).getResourceName());
		// No request resource is saved in this workspace, and the test expects no info for it.
		assertNull(infos.getRequestResourceClassInfo(ctx));
	}

	@Test
	public void resourceClassInfoByCollectionPath() throws Exception {
		PznContext ctx = TestContexts.newContext("alice");
		saveUserCollection("/Customers", ctx);
		IResourceClassInfo info = ManagerProvider.getResourceInfoManager(ctx).getResourceClassInfo("/Customers", ctx);
		assertNotNull(info);
		assertEquals(Customer.class.getName(), info.getResourceName());
	}

	@Test
	public void warClasspathOfWebModuleFolder() throws Exception {
		// Layout: app.ear/web.war with WEB-INF/classes, WEB-INF/lib and META-INF, so manifest
		// entries of the WAR resolve against the EAR folder.
		File ear = folder.newFolder("app.ear");
		File war = new File(ear, "web.war");
		new File(war, "WEB-INF/classes").mkdirs();
		new File(war, "WEB-INF/lib").mkdirs();
		new File(war, "META-INF").mkdirs();
		File lib = new File(war, "WEB-INF/lib/a.jar");
		// The library JAR's own manifest names shared.jar. That entry is expected from
		// getManifestFiles, but not in the WAR's classpath list.
		writeJar(lib, "shared.jar");
		// A non-JAR file in WEB-INF/lib; the expected list leaves it out.
		new File(war, "WEB-INF/lib/notes.txt").createNewFile();
		// The WAR's own manifest names two entries. The expected list resolves them against the
		// EAR folder, giving app.ear/util.jar and app.ear/lib/b.jar.
		FileOutputStream out = new FileOutputStream(new File(war, "META-INF/MANIFEST.MF"));
		manifest("util.jar lib/b.jar").write(out);
		out.close();

		// Expected order: the WAR folder, then WEB-INF/classes, then the library JAR, then the
		// manifest entries in canonical form. That makes five files, and the URL form has the same
		// count.
		assertEquals(Arrays.asList(war, new File(war, "WEB-INF/classes"), lib, new File(ear, "util.jar").getCanonicalFile(),
				new File(ear, "lib/b.jar").getCanonicalFile()), ClasspathManager.ClasspathUtils.getWarClasspathFiles(war.getPath()));
		assertEquals(5, ClasspathManager.ClasspathUtils.getWarClasspathUrls(war.getPath()).length);
		// shared.jar resolves against the JAR's own folder, WEB-INF/lib, not against the WAR or
		// EAR.
		assertEquals(Arrays.asList(new File(war, "WEB-INF/lib/shared.jar").getCanonicalFile()),
				Arrays.asList(ClasspathManager.ClasspathUtils.getManifestFiles(lib)));
	}

	/**
	 * The JDK manifest writer puts Manifest-Version first. Class-Path takes space-separated
	 * relative paths, so one string can name several entries.
	 */
	private static Manifest manifest(String classPath) {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, classPath);
		return manifest;
	}

	private static void writeJar(File jar, String classPath) throws Exception {
		// JarOutputStream writes the manifest as META-INF/MANIFEST.MF when opened, and closing it
		// finishes the otherwise empty archive.
		new JarOutputStream(new FileOutputStream(jar), manifest(classPath)).close();
	}
}
