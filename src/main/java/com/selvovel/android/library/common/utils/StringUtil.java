/*
 * Null-safe emptiness tests: a null or zero-length CharSequence counts as empty, and isNotEmpty
 * simply negates isEmpty.
 */
package com.selvovel.android.library.common.utils;

/** Empty checks for strings. */
public class StringUtil {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}
