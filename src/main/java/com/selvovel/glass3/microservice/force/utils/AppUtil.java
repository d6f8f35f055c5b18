/*
 * Gives process-wide access to the Application object and the app's version name. The constructor
 * finds the current ActivityThread by reflection and stores its Application in a static field.
 * get() runs that lookup lazily under double-checked locking, and getVersionName reads package
 * info through the stored instance.
 */
package com.selvovel.glass3.microservice.force.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class AppUtil {

    @SuppressLint("StaticFieldLeak")
    public static Application application;

    /**
     * Any reflection failure is caught and printed, and application keeps its old value, so get()
     * can still return null.
     */
    public AppUtil() {
        //根据反射获取Application的
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            if (activityThread == null) return;
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            if (currentActivityThread == null) return;
            currentActivityThread.setAccessible(true);
            Object activityThreadInstance = currentActivityThread.invoke(null);

            Method getApplication = activityThreadInstance.getClass().getMethod("getApplication");
            if (getApplication == null) return;
            AppUtil.application = (Application) getApplication.invoke(activityThreadInstance);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Application get() {
        if (application == null) {
            synchronized(AppUtil.class) {
                if (application == null) {
                    // The instance itself is thrown away; it is built only so the constructor sets
                    // the static field.
                    new AppUtil();
                }
            }
        }
        return application;
    }

    /**
     * Reads the static field directly, so application must already be set, for example by an
     * earlier get() call.
     */
    public static String getVersionName() throws Exception {
        PackageManager manager=application.getPackageManager();
        PackageInfo info=manager.getPackageInfo(application.getPackageName(), 0);
        return info.versionName;
    }
}
