/*
 * Returns the ARouter singleton. The first getRouter call initializes it with the application and
 * turns on logging and debug mode.
 */
package app.common.util;

import com.torrelix.lib_common.ui.app.BaseApplication;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouterHelper {

    /**
     * Set only by getRouter.
     */
    public static boolean initialized;

    public static ARouter getRouter() {
        if (!initialized) {
            initRouter();
        }
        initialized = true;
        return ARouter.getInstance();
    }

    public static void initRouter() {
        ARouter.openLog();
        ARouter.openDebug();

        ARouter.init(BaseApplication.getApplication());
    }

}
