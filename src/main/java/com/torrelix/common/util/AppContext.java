package com.torrelix.common.util;

import android.app.Application;
import android.content.Context;

/** Holds the application context for the network clients (set by IApplication.Init). */
public class AppContext {
    private static Context context;

    public static void init(Context app) {
        context = app.getApplicationContext();
    }

    public static Context getInstance() {
        return context;
    }

    public static Application get() {
        return (Application) context;
    }
}
