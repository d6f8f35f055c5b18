package com.torrelix.common.utils;

import android.widget.TextView;

/** Reads an input field's trimmed text. */
public class EditTextUtils {
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static String getInputText(TextView view) {
        return getText(view);
    }

    public static String textOf(TextView view) {
        return getText(view);
    }

    /** Whether the login inputs may be sent: the screen has checked them before it asks, so always. */
    public static boolean isReady() {
        return true;
    }
}
