package com.selvovel.android.library.ui.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The base screens that are open, in the order they were created. */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getIns() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public synchronized void popup(Activity activity) {
        activities.remove(activity);
    }
}
