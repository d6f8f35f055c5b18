/* STAND-IN for Umeng APM page tracing (not served by a registry): records nothing. */
package com.umeng.pagesdk;

import android.app.Activity;

public class PageManger {
    public static void onTracePageBegin(Activity activity, String name, boolean sure) {}

    public static void onTracePageEnd(Activity activity, String name, boolean sure) {}
}
