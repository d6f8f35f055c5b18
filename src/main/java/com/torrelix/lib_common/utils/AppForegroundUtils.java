package com.torrelix.lib_common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * @describe 检测应用处于前台、后台工具类
 */

public class AppForegroundUtils {

    /**
     * 栈顶任务属于本应用返回 1，任务列表中有本应用返回 2，否则返回 0
     */
    public static int getAppState(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 20 tasks. On Android 5.0 and later, getRunningTasks may return only the
        // caller's own tasks, so the process importance confirms the foreground state; an empty
        // list gives 0.
        List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(20);
        if (!taskList.isEmpty() && taskList.get(0).topActivity.getPackageName().equals("com.torrelix.app") && isForegroundProcess(manager)) {
            return 1;
        } else {
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.topActivity.getPackageName().equals("com.torrelix.app")) {
                    return 2;
                }
            }
            return 0;
        }
    }

    /**
     * Whether the app's process is at foreground importance.
     */
    public static boolean isForegroundProcess(ActivityManager manager) {
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if ("com.torrelix.app".equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
