/*
 * Builds an explicit intent for a class of this app, copies optional extras into it and starts it.
 * Every overload and alias ends in the three-argument startActivity, so the behaviour is the same
 * whichever name a caller uses.
 */
package com.torrelix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Starts an activity of this app by class, with optional extras. */
public class ActivityNavigator {
    public static void startActivity(Context context, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target);
        // Null extras are allowed and mean the intent carries none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK; an activity context starts the target in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> target) {
        startActivity(context, target, null);
    }

    public static void startActivityWithBundle(Context context, Class<?> target, Bundle extras) {
        startActivity(context, target, extras);
    }

    public static void navigate(Context context, Class<?> target, Bundle extras) {
        startActivity(context, target, extras);
    }

    public static void navigate(Context context, Class<?> target) {
        startActivity(context, target, null);
    }

    public static <T> void start(Context context, Class<T> target) {
        startActivity(context, target, null);
    }
}
