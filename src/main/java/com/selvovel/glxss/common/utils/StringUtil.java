/*
 * Null counts as empty, so isNotEmpty(null) is false and neither check throws.
 */
package com.selvovel.glxss.common.utils;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
