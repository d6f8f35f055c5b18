/* STAND-IN for Umeng U-App analytics (not served by a registry): an analytics service, not rebuilt; records nothing. */
package com.umeng.analytics;

import android.content.Context;
import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {}

    public static void onPause(Context context) {}

    public static void onEvent(Context context, String event, Map<String, String> value) {}

    public static void onEvent(Context context, String event, String value) {}
}
