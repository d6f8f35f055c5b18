package com.selvovel.glass3.library;

import android.content.Context;

/**
 * The application context the SDK's static helpers use, set by the SDK's init and by its services.
 */
public class GodApplicationHolder {

    public static Context sContext;

    private GodApplicationHolder() {
    }
}
