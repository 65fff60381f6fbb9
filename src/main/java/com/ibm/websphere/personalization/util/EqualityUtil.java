package com.ibm.websphere.personalization.util;

/**
 * Null-safe comparison.
 */
public class EqualityUtil {

    private EqualityUtil() {
    }

    /**
     * @return true if both are null or both are equal strings
     */
    public static boolean areEqual(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
