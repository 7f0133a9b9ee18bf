// Host stand-in: the platform's string helpers.
package com.g1.cdq.util;

public final class StringUtil {

    private StringUtil() {
    }

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
