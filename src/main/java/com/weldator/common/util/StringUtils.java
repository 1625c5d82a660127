package com.weldator.common.util;

/**
 * String checks shared by the launcher, its theme manager and the weather panel.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null and for the empty string. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for a place code, a string of digits only, rather than a city name. */
    public static boolean isCityCode(String s) {
        return !isEmpty(s) && s.matches("[0-9]+");
    }
}
