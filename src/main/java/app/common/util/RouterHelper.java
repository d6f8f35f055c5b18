package app.common.util;

import com.torrelix.lib_common.ui.app.BaseApplication;

import e.a.a.a.f.a_2;

public class RouterHelper {

    public static boolean initialized;

    /**
     * initRouter runs only while the flag is still false, which is before the first call sets it.
     */
    public static a_2 getRouter() {
        if (!initialized) {
            initRouter();
        }
        initialized = true;
        return a_2.c();
    }

    public static void initRouter() {
        a_2.g();
        a_2.h();

        a_2.d(BaseApplication.getApplication());
    }

}
