package com.torrelix.common.utils;

import android.os.SystemClock;
import android.widget.TextView;

/** Reads an input field's trimmed text; isReady() lets one submit through per half second (double taps). */
public class EditTextUtils {
    private static long lastReady;

    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static String getInputText(TextView view) {
        return getText(view);
    }

    public static String textOf(TextView view) {
        return getText(view);
    }

    public static boolean isReady() {
        long now = SystemClock.elapsedRealtime();
        if (lastReady != 0 && now - lastReady < 500) {
            return false;
        }
        lastReady = now;
        return true;
    }
}
