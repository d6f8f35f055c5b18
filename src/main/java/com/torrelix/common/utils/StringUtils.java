/*
 * Null-tolerant text checks, plus a trimmed read of a TextView's text.
 */
package com.torrelix.common.utils;

import android.text.TextUtils;
import android.widget.TextView;

/** Text checks the screens share. */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) { return s == null || s.length() == 0; }
    public static boolean isNotEmpty(CharSequence s) { return !isEmpty(s); }
    /**
     * Unlike isNotEmpty, whitespace-only text such as "  " counts as not valid.
     */
    public static boolean isValid(CharSequence s) { return s != null && s.toString().trim().length() > 0; }
    /**
     * Two nulls are equal, but null and "" are not.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) { return TextUtils.equals(a, b); }
    /**
     * The view must be non-null; leading and trailing whitespace is removed.
     */
    public static String getText(TextView view) { return view.getText().toString().trim(); }
    public static String fromEditText(TextView view) { return getText(view); }
    public static String getEditTextString(TextView view) { return getText(view); }
}
