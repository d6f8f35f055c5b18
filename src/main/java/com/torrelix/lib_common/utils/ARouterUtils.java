/*
 * Initializes ARouter on the first getRouter call with logging and debug mode on, using the
 * application from BaseApplication, then hands back the shared ARouter instance.
 */
package com.torrelix.lib_common.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torrelix.lib_common.ui.app.BaseApplication;

public class ARouterUtils {

    private static boolean initialized = false;

    /**
     * 获取router
     */
    public static ARouter getRouter() {
        if (!initialized) {
            initRouter();
        }
        initialized = true;
        return ARouter.getInstance();
    }

    /**
     * 初始化路由
     */
    private static void initRouter() {
        ARouter.openLog();
        ARouter.openDebug();
        ARouter.init(BaseApplication.getApplication());
    }
}
