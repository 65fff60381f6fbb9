package com.ibm.websphere.personalization.xml;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.util.WASUtils;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Reader;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Builds resource beans from the XML of a preview profile, which has the form
 * <pre>
 * &lt;resource class="com.example.Customer"&gt;
 *   &lt;property name="name"&gt;Ann&lt;/property&gt;
 *   &lt;property name="age"&gt;42&lt;/property&gt;
 * &lt;/resource&gt;
 * </pre>
 * Each property element sets the bean property of that name, its text converted to the
 * property's type by the type's valueOf(String) method or String constructor.
 */
public class ResourceXmlUtility {

	private static final Logger log = LogFactory.getLog(ResourceXmlUtility.class);

	/**
	 * Fills a bean from the XML; with no bean given, creates one of the class the XML names
	 * through the loader. Gives null when the XML cannot be read or the bean cannot be made.
	 */
	public static Object createResourceFromXML(Reader xml, Object bean, ClassLoader loader) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(xml))
					.getDocumentElement();
			if (bean == null) {
				bean = Class.forName(root.getAttribute("class"), true, loader).newInstance();
			}
			NodeList properties = root.getElementsByTagName("property");
			for (int i = 0; i < properties.getLength(); i++) {
				Element property = (Element) properties.item(i);
				setProperty(bean, property.getAttribute("name"), property.getTextContent());
			}
			return bean;
		} catch (Exception e) {
			log.error(ResourceXmlUtility.class.getName(), "createResourceFromXML", "cannot build the resource", e);
			return null;
		}
	}

	/**
	 * Creates a blank instance of a resource class, with its "id" property set to the given id
	 * where it has one. Gives null when the class cannot be instantiated.
	 */
	public static Object instantiateResourceObject(String className, String id) {
		try {
			Object bean = Class.forName(className, true, WASUtils.getResourceClassLoader()).newInstance();
			setProperty(bean, "id", id);
			return bean;
		} catch (Exception e) {
			log.error(ResourceXmlUtility.class.getName(), "instantiateResourceObject", "cannot instantiate " + className, e);
			return null;
		}
	}

	private static void setProperty(Object bean, String name, String text) throws Exception {
		PropertyDescriptor[] descriptors = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
		for (int i = 0; i < descriptors.length; i++) {
			Method setter = descriptors[i].getWriteMethod();
			if (setter != null && descriptors[i].getName().equals(name)) {
				setter.invoke(bean, new Object[] { convert(text, descriptors[i].getPropertyType()) });
				return;
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("setProperty", "no writable property " + name + " on " + bean.getClass().getName());
		}
	}

	private static Object convert(String text, Class type) throws Exception {
		if (type == String.class || type == Object.class) {
			return text;
		}
		if (type.isPrimitive()) {
			type = (type == int.class) ? Integer.class : (type == char.class) ? Character.class
					: Class.forName("java.lang." + Character.toUpperCase(type.getName().charAt(0)) + type.getName().substring(1));
		}
		try {
			return type.getMethod("valueOf", new Class[] { String.class }).invoke(null, new Object[] { text.trim() });
		} catch (NoSuchMethodException e) {
			return type.getConstructor(new Class[] { String.class }).newInstance(new Object[] { text });
		}
	}
}
