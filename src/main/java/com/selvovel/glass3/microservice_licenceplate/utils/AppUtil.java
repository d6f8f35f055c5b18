/*
 * Finds the running Application by reflection on the framework's ActivityThread and caches it in a
 * static field. get() checks the field and, under a lock on the class, runs the private
 * constructor only for its side effect of filling that field. If reflection fails, the trace is
 * printed, the field stays null, get() returns null, and the next call tries again.
 */
package com.selvovel.glass3.microservice_licenceplate.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.Method;

public class AppUtil {

    @SuppressLint("StaticFieldLeak")
    private static Application application;

    /**
     * 通过反射 ActivityThread 获取当前 Application
     */
    private AppUtil() {
        try {
            //获取ActivityThread 的类
            Class activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            if (activityThreadClass == null) return;
            //获取ActivityThread
            Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
            if (currentActivityThread == null) return;
            currentActivityThread.setAccessible(true);
            // currentActivityThread is a static method, so it is invoked with a null receiver.
            Object activityThread = currentActivityThread.invoke(null);
            Method getApplication = activityThread.getClass().getMethod("getApplication");
            if (getApplication == null) return;
            application = (Application) getApplication.invoke(activityThread);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前 Application
     */

    public static Application get() {
        if (application == null) {
            synchronized (AppUtil.class) {
                if (application == null) {
                    new AppUtil();
                }
            }
        }
        return application;
    }
}
