package com.ibm.websphere.personalization.i18n;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message bundle for one locale: looks keys up in its own resource bundle, then in an
 * optional nested bundle, and finally answers with getStringForMissingKey. A bundle that cannot
 * be found counts as empty.
 */
public abstract class AbstractBundle implements Serializable {

    private final Locale _locale;
    private final String _bundleName;
    private AbstractBundle _nestedBundle = null;

    // Loaded on first use, and again after deserialization.
    private transient ResourceBundle _bundle = null;
    private transient boolean _loaded = false;

    /**
     * @param locale the locale of the messages; null means the default locale
     * @param bundleName the base name of the resource bundle; null means getDefaultBundleName()
     */
    protected AbstractBundle(Locale locale, String bundleName) {
        _locale = (locale != null) ? locale : Locale.getDefault();
        _bundleName = bundleName;
    }

    /**
     * @return the base name used when the constructor was given none
     */
    protected abstract String getDefaultBundleName();

    /**
     * @return the text shown for a key that no bundle holds
     */
    protected String getStringForMissingKey(String key) {
        return "!" + key;
    }

    /**
     * Sets the bundle consulted for keys that this bundle does not hold.
     */
    public void setNestedBundle(AbstractBundle nestedBundle) {
        _nestedBundle = nestedBundle;
    }

    public String getString(String key) {
        String text = findString(key);
        return (text != null) ? text : getStringForMissingKey(key);
    }

    /**
     * Returns the text of the key with the arguments put in its {0}, {1}, ... placeholders
     * (java.text.MessageFormat). With null arguments the text is returned as stored.
     */
    public String getString(String key, Object[] args) {
        String pattern = findString(key);
        if (pattern == null) {
            return getStringForMissingKey(key);
        }
        if (args == null) {
            return pattern;
        }
        return new MessageFormat(pattern, _locale).format(args);
    }

    /**
     * @return the text from this bundle or, failing that, from the nested bundles; null if none
     *         holds the key
     */
    private String findString(String key) {
        ResourceBundle bundle = getBundle();
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return (_nestedBundle != null) ? _nestedBundle.findString(key) : null;
    }

    private synchronized ResourceBundle getBundle() {
        if (!_loaded) {
            _loaded = true;
            String name = (_bundleName != null) ? _bundleName : getDefaultBundleName();
            try {
                _bundle = ResourceBundle.getBundle(name, _locale, getClass().getClassLoader());
            } catch (MissingResourceException e) {
                _bundle = null;
            }
        }
        return _bundle;
    }
}
