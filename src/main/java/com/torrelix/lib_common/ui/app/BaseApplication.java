/*
 * Stores itself in a static instance, tracks foreground and background through a count of started
 * activities, and records the simple class name of the latest created or resumed activity.
 * onCreate registers two lifecycle listeners: an anonymous tracker that counts starts and stops,
 * passes resumed activities to ActivityHolder and notifies the static ToggleListener on
 * transitions, and this object itself, which only updates currentActivityName. onTerminate
 * dismisses the default float window when one exists. The static fields are shared across the
 * process; only the activity-name accessors are synchronized.
 */
package com.torrelix.lib_common.ui.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.floatwindow.FloatWindowManager;
import app.lifecycle.ActivityHolder;
import app.lifecycle.ToggleListener;


public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static BaseApplication instance;
    /**
     * Gets onToggle(true) on the move to background and onToggle(false) on the move to foreground;
     * a null listener silently skips both notifications.
     */
    public static ToggleListener runBackground;
    public static String currentActivityName;
    public static String currentIndex = "APP_PAGE_INDEX";
    public static String isZhiBanUrl = "";
    public static Boolean isZhiBan = false;

    public static boolean AppIsDebug = true;

    /**
     * 需要注册运行在前台和后台的回调，最好把这个事件放到Application启动方法中
     */
    public final void registerForegroundTracker() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.w("Application1", "app前台运行");
                BaseApplication.incrementActivityCount();
                // The flag starts as false. The first start sets it to true and notifies the
                // listener with false (not in background). It becomes false again only when the
                // started count drops back to zero.
                if (!BaseApplication.isInForeground(BaseApplication.this)) {
                    BaseApplication.setInForeground(BaseApplication.this, true);
                    if (BaseApplication.getRunBackground() != null) {
                        BaseApplication.getRunBackground().onToggle(!BaseApplication.isInForeground(BaseApplication.this));
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume, not only the first, is handed to ActivityHolder.track.
                ActivityHolder.getInstance().track(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is decremented before it is checked. Once the last started activity
                // stops, the flag becomes false and the listener receives true (in background).
                BaseApplication.decrementActivityCount();
                if (BaseApplication.getActivityCount() == 0) {
                    Log.w("Application", "app后台运行");
                    BaseApplication.setInForeground(BaseApplication.this, false);
                    if (BaseApplication.getRunBackground() != null) {
                        BaseApplication.getRunBackground().onToggle(!BaseApplication.isInForeground(BaseApplication.this));
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Starts false and is read and written only through the static helpers that take the
     * application instance.
     */
    public boolean inForeground = false;

    /**
     * Incremented on each onActivityStarted and decremented on each onActivityStopped by the
     * tracker, so it counts activities currently started.
     */
    public static int activityCount = 0;

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * Postfix increment returns the old value, e.g. a count of 0 returns 0 and leaves 1; the
     * tracker ignores the result.
     */
    public static int incrementActivityCount() {
        return BaseApplication.activityCount++;
    }

    /**
     * Also postfix: going from 1 to 0 returns 1, so callers must re-read getActivityCount, as the
     * tracker does.
     */
    public static int decrementActivityCount() {
        return BaseApplication.activityCount--;
    }

    public static boolean isInForeground(BaseApplication application) {
        return application.inForeground;
    }

    public static boolean setInForeground(BaseApplication application, boolean isInForeground) {
        // Returns the value just assigned rather than the previous one.
        return application.inForeground = isInForeground;
    }


    /**
     * Null until onCreate has run.
     */
    public static BaseApplication getApplication() {
        return instance;
    }

    /**
     * Both accessors lock on the BaseApplication class, so a read and a write through them cannot
     * interleave.
     */
    public synchronized static String getCurrentActivityName() {
        return currentActivityName;
    }

    public synchronized static void setCurrentActivityName(String currentActivityName) {
        BaseApplication.currentActivityName = currentActivityName;
    }

    public static ToggleListener getRunBackground() {
        return runBackground;
    }

    public static void setRunBackground(ToggleListener runBackground) {
        BaseApplication.runBackground = runBackground;
    }

    /**
     * This object's pause, start, stop, save and destroy callbacks are empty; only create and
     * resume touch the activity name.
     */
    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any callback is registered, so getApplication is non-null by the time a
        // lifecycle callback fires.
        instance = this;
        registerForegroundTracker();
        // Registered separately from the tracker, so activity-name recording runs alongside the
        // counting.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The null check avoids calling dismissDefault when no default float window exists.
        if (FloatWindowManager.getDefault() != null) {
            FloatWindowManager.dismissDefault();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getSimpleName drops the package, so two activities with the same class name in different
        // packages record the same value.
        setCurrentActivityName(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Set again on resume so that returning to an earlier activity makes its name current.
        setCurrentActivityName(activity.getClass().getSimpleName());
    }
}
