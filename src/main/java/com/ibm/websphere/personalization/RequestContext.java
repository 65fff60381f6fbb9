package com.ibm.websphere.personalization;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The state of one request: named attributes (null values allowed), the name of the requesting
 * user and the request locale.
 */
public class RequestContext {

    private final Map _attributes = new HashMap();
    private final Locale _locale = Locale.getDefault();
    private String _username = null;

    public Object getRequestAttribute(String name) {
        return _attributes.get(name);
    }

    public void setRequestAttribute(String name, Object value) {
        _attributes.put(name, value);
    }

    public void removeRequestAttribute(String name) {
        _attributes.remove(name);
    }

    public String getRequestUsername() {
        return _username;
    }

    public void setRequestUsername(String username) {
        _username = username;
    }

    /**
     * @return the locale in effect when this context was created
     */
    public Locale getLocale() {
        return _locale;
    }
}
