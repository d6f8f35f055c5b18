/*
 * Runs once per process as the Android application object. It stores itself in a static field,
 * initialises the core service layer and the glasses SDK, and points the request worker at the
 * saved or default server. Logging is turned off throughout. Order matters:
 * MyPreferences.getServer falls back to ConstantData.JAVA_SERVER_URL, so that field must be filled
 * from resources before the server is read.
 */
package cn.com.alvavia.application;

import android.app.Application;

import cn.com.alvavia.R;
import cn.com.alvavia.dao.MyPreferences;
import cn.com.alvavia.http.AriseRequestWorker;
import cn.com.alvavia.http.ConstantData;

import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;

public class MyApplication extends Application {
    /**
     * Null until onCreate assigns it, so getContext() returns null if called earlier.
     */
    public static MyApplication instance;
    /**
     * Kept only in memory and starts false on every process start; nothing here saves it.
     */
    public boolean changeLanguage = false;

    // 单例模式中获取唯一的MyApplication实例
    public static MyApplication getContext() {
        return instance;
    }

    public boolean getChangeLanguage() {
        return changeLanguage;
    }

    public void setChangeLanguage(boolean change) {
        changeLanguage = change;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // One switch feeds the SDK, the request worker and both LogUtil classes, so changing it
        // changes debug output for all four.
        boolean isDebug = false;
        AppInitialize.init(this, isDebug);
        // The glasses SDK: binds its services and watches the USB port (the screens subscribe to
        // the connection status through BaseActivity).
        SelvoVelGlass3SDK.getInstance().init(this, null);
        AriseRequestWorker.getInstance().setShowLog(isDebug);
        // The default server is a setting (string arise_server_url).
        ConstantData.JAVA_SERVER_URL = getString(R.string.arise_server_url);
        // Uses the saved server when there is one, otherwise the URL assigned just above.
        // ConstantData.JAVA_URL_SOCIAL is appended to build the worker's base address.
        String server = MyPreferences.getServer(this);
        AriseRequestWorker.getInstance().init(server + ConstantData.JAVA_URL_SOCIAL);
        LogUtil.setDebug(isDebug);
        com.selvovel.glxss.common.utils.LogUtil.setDebug(isDebug);
        // Writes true to the "allview" flag on every launch, replacing whatever value was saved
        // before.
        MyPreferences.setAllViewState(instance,true);

        setupDefaults();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public final void setupDefaults() {
    }

}
