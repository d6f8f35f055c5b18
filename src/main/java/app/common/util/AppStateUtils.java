package app.common.util;

import android.app.ActivityManager;
import android.content.Context;

import com.torrelix.lib_common.utils.AppForegroundUtils;

import java.util.List;

/**
 * app在前台，在后台，被杀死判断
 */
public class AppStateUtils {

    public static int getAppStatus(Context context) {
        //判断App是前台还是后台状态：
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns 1 if the app's package owns the top task, 2 if it owns any of the first 20
        // tasks, and 0 otherwise. Since API 21, getRunningTasks may report only the caller's own
        // tasks, so the process importance confirms the foreground state.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(20);
        if (!list.isEmpty() && list.get(0).topActivity.getPackageName().equals("com.torrelix.app") && AppForegroundUtils.isForegroundProcess(activityManager)) {
            return 1;//表示app在前台显示
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("com.torrelix.app")) {
                return 2;//表示app在后台时期
            }
        }
        return 0;//表示app没有启动，被杀掉
    }
}
