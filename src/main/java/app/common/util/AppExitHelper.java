/*
 * Keeps static lists of registered activities and other objects; every method holds the class
 * lock, and duplicates are never added. isActivityAlive needs an activity to be registered and
 * neither finishing nor destroyed. finishAll finishes the registered activities and empties the
 * list.
 */
package app.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open activities so the app can tell whether one is alive and close them all on exit. */
public class AppExitHelper {
    private static final List<Activity> activities = new ArrayList<>();
    private static final List<Object> fragments = new ArrayList<>();

    public static synchronized void register(Object fragment) {
        if (!fragments.contains(fragment)) fragments.add(fragment);
    }

    public static synchronized void unregister(Object fragment) {
        fragments.remove(fragment);
    }

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized boolean isActivityAlive(Activity activity) {
        return activity != null && activities.contains(activity) && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static synchronized void finishAll() {
        // Loops over a copy, so a removeActivity call made on this thread while finishing cannot
        // change the list under the loop.
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.isFinishing()) a.finish();
        }
        activities.clear();
    }
}
