package com.ibm.websphere.personalization.util;

/**
 * Class-loading help for code that loads customer classes by name.
 */
public class WASUtils {

    private WASUtils() {
    }

    /**
     * @return the current thread's context class loader or, if it has none, the loader of this
     *         library
     */
    public static ClassLoader getResourceClassLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return (loader != null) ? loader : WASUtils.class.getClassLoader();
    }
}
