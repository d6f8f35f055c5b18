/*
 * Gives out a single shared ActivityTracker, created lazily on the first getInstance call.
 */
package com.torrelix.lib_common.ui.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

class ActivityTracker {
    private static volatile ActivityTracker instance;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public void trackActivity(Activity activity) {
        new WeakReference<>(activity);
    }
}
