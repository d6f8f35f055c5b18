package com.selvovel.android.library.common.utils;

import android.content.Context;

/** Phone settings. */
public class PhoneUtils {
    /** True when the system language is Chinese. */
    public static boolean getSystemLanguage(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
