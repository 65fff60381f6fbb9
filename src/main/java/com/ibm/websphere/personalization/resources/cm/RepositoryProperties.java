package com.ibm.websphere.personalization.resources.cm;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The display labels of repository properties and path segments in one locale, read from the
 * RepositoryProperties bundle beside this class.
 */
public class RepositoryProperties {

	private static final String BUNDLE_NAME = RepositoryProperties.class.getName();

	private ResourceBundle labels;

	public RepositoryProperties(Locale locale) {
		labels = ResourceBundle.getBundle(BUNDLE_NAME, (locale == null) ? Locale.getDefault() : locale);
	}

	/**
	 * Gives the label of a property, or the name itself where it has none.
	 */
	public String getPropertyName(String name) {
		return getPropertyName(name, true);
	}

	/**
	 * Gives the label of a property; where it has none, the name itself if useNameWhenMissing is
	 * set, else null.
	 */
	public String getPropertyName(String name, boolean useNameWhenMissing) {
		try {
			return labels.getString(name);
		} catch (MissingResourceException e) {
			return useNameWhenMissing ? name : null;
		}
	}

	/**
	 * Gives a path with each segment replaced by its label, where it has one.
	 */
	public String getPathName(String path) {
		if (path == null) {
			return null;
		}
		StringBuffer pathName = new StringBuffer();
		for (StringTokenizer segments = new StringTokenizer(path, "/", true); segments.hasMoreTokens();) {
			String segment = segments.nextToken();
			pathName.append("/".equals(segment) ? segment : getPropertyName(segment));
		}
		return pathName.toString();
	}
}
