/*
 * Wraps one app-private SharedPreferences file for the RTC module behind a process-wide singleton,
 * with typed put and get pairs and a clear. The preferences handle is a static field, set either
 * by init or lazily by inspect from the engine's context; each accessor calls inspect first.
 * Writes use commit, so each put blocks until the value is written to disk.
 */
package cn.rongcloud.rtc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.rtc.RongRTCEngine;

public class RongRTCSessionManager {

    public static final String RONG_RTC_CONFIG_VERSION = "RongRTC_config_version";
    public static final String RONG_RTC_CONFIG_PROFILE = "RongRTC_config_profile";

    public static final String CMP_TIME = "CMP_TIME";
    public static final String CMP_RESULT = "CMP_RESULT";
    public static final String SNIFFER_TIME = "SNIFFER_TIME";
    public static final String SNIFFER_RESULT = "SNIFFER_RESULT";


    public final String TAG = "RongRTCSessionManager";
    /**
     * Eagerly created singleton. The preferences handle itself is static, so every instance shares
     * it.
     */
    public static final RongRTCSessionManager sessionManager = new RongRTCSessionManager();
    public static SharedPreferences sharedPreferences;
    public static final String RONGRTC_SETTIONS = "RONGRTC_SETTIONS";


    public static RongRTCSessionManager getInstance() {
        return sessionManager;
    }

    /**
     * Opens the preferences once, and only when the engine has a context. Before init has run,
     * accessors therefore depend on the engine's context already being set.
     */
    private void inspect() {
        if (sharedPreferences == null && RongRTCEngine.getInstance().getContext() != null) {
            sharedPreferences = RongRTCEngine.getInstance().getContext().getSharedPreferences(RONGRTC_SETTIONS, Context.MODE_PRIVATE);
        }
    }

    public void init(Context context) {
        // Assigns the static handle, replacing any handle inspect opened earlier; both use the
        // same file name and mode.
        this.sharedPreferences = context.getSharedPreferences(RONGRTC_SETTIONS, Context.MODE_PRIVATE);
    }

    public String put(String strKey, String strData) {
        inspect();
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putString(strKey, strData);
        mEditor.commit();
        // Returns the stored value so a caller can write it and use it in one expression.
        return strData;
    }

    public void putString(String strKey, String strData) {
        inspect();
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putString(strKey, strData);
        mEditor.commit();
    }

    public String getString(String strKey, String defaultStrData) {
        inspect();
        return sharedPreferences.getString(strKey, defaultStrData);
    }

    public String getString(String strKey) {
        inspect();
        // A missing key reads as an empty string. The value is read twice, once for the verbose
        // log and once for the result.
        FinLog.v(TAG, "getString with key == " + strKey + "  &result == " + sharedPreferences.getString(strKey, ""));
        return sharedPreferences.getString(strKey, "");
    }

    public long put(String strKey, Long strData) {
        inspect();
        SharedPreferences.Editor mEitor = sharedPreferences.edit();
        // Unboxes strData, so a null Long throws before anything is stored; the Boolean overload
        // behaves the same way.
        mEitor.putLong(strKey, strData);
        mEitor.commit();
        return strData;
    }

    public Long getLong(String strKey) {
        inspect();
        // A missing key reads as 0.
        return sharedPreferences.getLong(strKey, 0l);
    }

    public boolean put(String strKey, Boolean strData) {
        inspect();
        SharedPreferences.Editor mEitor = sharedPreferences.edit();
        mEitor.putBoolean(strKey, strData);
        mEitor.commit();
        return strData;
    }

    public Boolean getBoolean(String strKey) {
        inspect();
        // A missing key reads as false.
        return sharedPreferences.getBoolean(strKey, false);
    }

    public void putBool(String key, boolean value) {
        inspect();
        SharedPreferences.Editor mEitor = sharedPreferences.edit();
        mEitor.putBoolean(key, value);
        mEitor.commit();
    }

    public boolean getBool(String key, boolean defValue) {
        inspect();
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**************** 清除当前存储********************/
    public void clear() {
        // Opens the preferences lazily first, like the other accessors.
        inspect();
        sharedPreferences.edit().clear().commit();
    }

    public void putInt(String key, int value) {
        inspect();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        inspect();
        return sharedPreferences.getInt(key, defValue);
    }

    public void putFloat(String key, float value) {
        inspect();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public float getFloat(String key, float defValue) {
        inspect();
        return sharedPreferences.getFloat(key, defValue);
    }

}
