/*
 * Tracks the activities of registered applications in one process-wide object. Callers can ask
 * whether the top task's base activity is out of the foreground, and whether any tracked activity
 * is still alive. applicationInit attaches a single shared lifecycle callback to an Application
 * and records it by package name; destroyApplication detaches it. The callback keeps, per activity
 * class name, a count of live instances and the latest lifecycle state code. isActivityOverly and
 * isCanOnDestroySDK read those maps. Because the maps are keyed by class name, all instances of
 * one class share one state entry.
 */
package com.selvovel.glass3.platform.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvovel.glass3.platform.ConnectDialogActivity;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

public class SelvoVelApplication {

    private static final String TAG = SelvoVelApplication.class.getName();

    // activity class name -> lifecycle state (1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 state saved, 7 destroyed)
    private HashMap<String, Integer> activityStates = new HashMap<>();
    // activity class name -> number of live instances
    private HashMap<String, Integer> activityCounts = new HashMap<>();
    private static SelvoVelApplication instance;
    /**
     * Package name to the Application whose lifecycle callbacks were registered; used to
     * unregister only what was registered.
     */
    private static HashMap<String, Application> applications = new HashMap<>();

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static SelvoVelApplication getInstance() {
        if (instance == null) {
            instance = new SelvoVelApplication();
        }
        return instance;
    }


    public boolean applicationInit(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "init application error!");
            return false;
        }

        // Only an Application context is accepted; an Activity or other context returns false and
        // registers nothing.
        if (context instanceof Application) {
            Application theApp = (Application) context.getApplicationContext();
            applications.put(theApp.getPackageName(), theApp);
            theApp.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            return true;
        }
        return false;
    }

    public void destroyApplication(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "init destroyApplication error!");
            return;
        }

        if (context instanceof Application) {
            Application theApp = (Application) context.getApplicationContext();
            // Unregisters only a package that went through applicationInit, so a repeated call
            // does nothing.
            if (applications.containsKey(theApp.getPackageName())) {
                applications.remove(theApp.getPackageName());
                theApp.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }


    /**
     * 获取app名称
     */
    public String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        // Stays empty if the lookup throws, so callers get "" rather than an exception.
        String theApplicationName = "";
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            theApplicationName = (String) packageManager.getApplicationLabel(applicationInfo);


            // An app with an empty label falls back to its package name.
            if (TextUtils.isEmpty(theApplicationName)) {
                theApplicationName = context.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theApplicationName;
    }

    /**
     * Returns true only when the most recent task's base activity class is tracked and its latest
     * state is not resumed (3). For example, paused (4) gives true and resumed gives false. An
     * untracked class, an empty map, no task, or any exception gives false.
     */
    public boolean isActivityOverly(Context context) {
        ActivityManager activityManager = null;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
        ActivityManager.RunningTaskInfo runningTaskInfo = null;
        try {
            activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the most recently active one.
            runningTaskInfos = activityManager.getRunningTasks(1);

            if (runningTaskInfos.size() > 0) {
                runningTaskInfo = runningTaskInfos.get(0);
                if (runningTaskInfo == null) {
                    return false;
                }

                if (activityStates.size() > 0) {
                    if (!activityStates.containsKey(runningTaskInfo.baseActivity.getClassName())) {
                        return false;
                    }

                    // not in the resumed state
                    if (activityStates.get(runningTaskInfo.baseActivity.getClassName()) != 3) {
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public boolean isCanOnDestroySDK() {
        if (activityStates == null) {
            return true;
        }
        // ConnectDialogActivity is dropped from the map first, so that activity alone never blocks
        // teardown. This call changes the tracked state.
        if(activityStates.containsKey(ConnectDialogActivity.class.getName())){
            activityStates.remove(ConnectDialogActivity.class.getName());
        }
        return activityStates.size() == 0 ? true : false;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Counts instances so that one instance's destroy does not untrack its class. Two
            // creates give a count of 2. The first destroy leaves 1 and the class stays tracked;
            // the second removes it.
            Integer count = activityCounts.get(activity.getClass().getName());
            activityCounts.put(activity.getClass().getName(), count == null ? 1 : count + 1);
            activityStates.put(activity.getClass().getName(), 1);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Integer count = activityCounts.get(activity.getClass().getName());
            // A destroy with no recorded create counts as 0 remaining, so the class is removed
            // from both maps.
            int remaining = count == null ? 0 : count - 1;
            if (remaining > 0) {
                activityCounts.put(activity.getClass().getName(), remaining);
                return;
            }
            activityCounts.remove(activity.getClass().getName());
            activityStates.put(activity.getClass().getName(), 7);
            // When the last instance of a class is destroyed, the entry is written as 7 and removed
            // at once, so the map holds only classes still alive.
            if (activityStates.containsKey(activity.getClass().getName())) {
                activityStates.remove(activity.getClass().getName());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Each callback overwrites the class's single state, so the last event from any
            // instance of that class wins.
            activityStates.put(activity.getClass().getName(), 4);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityStates.put(activity.getClass().getName(), 3);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            activityStates.put(activity.getClass().getName(), 6);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStates.put(activity.getClass().getName(), 2);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStates.put(activity.getClass().getName(), 5);
        }
    };


}
