/*
 * Static helpers over two private SharedPreferences files. Recording settings (resolution index,
 * bitrate and the Wi-Fi upload flag) are read from FILENAME, while the voice file value is read
 * and written in FILE_LOCAL_NAME. Each getter opens its file on every call and falls back to a
 * fixed default when the key is unset.
 */
package com.selvovel.recordservice_app.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取应用设置相关信息的管理类
 *
 */
public class MyPreferences {
    public static final String FILENAME = "glxss_arise";
    public static final String FILE_LOCAL_NAME = "glxss_local";
    public static final String KEY_RECORD_RESOLUTION = "record_resolution";
    public static final String KEY_BIT = "bit";
    public static final String KEY_ISWIFI = "iswifi";
    public static final String VOICE_FILE = "voice_file";
    public static int getRecordResolutionIndex(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (pref != null) {
            // The default index is 1, both when the key is missing and when no preferences object
            // is returned.
            return pref.getInt(KEY_RECORD_RESOLUTION, 1);
        } else {
            return 1;
        }
    }


    public static int getBitRate(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        int bitrate = 2000; // 默认
        if (pref != null) {
            bitrate = pref.getInt(KEY_BIT, bitrate);
        }
        return bitrate;
    }

    public static boolean getWifiUploadState(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (pref != null) {
            // An unset key means true; only a null preferences object yields false.
            return pref.getBoolean(KEY_ISWIFI, true);
        }
        return false;
    }


    /**
     * 语音文件的发布版本
     *
     */
    public static String getVoiceFileMd5(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences(FILE_LOCAL_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getString(VOICE_FILE, "");
        }
        return "";
    }

    public static void setVoiceFileMd5(Context mContext, String md5Value) {
        SharedPreferences pref = mContext.getSharedPreferences(FILE_LOCAL_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(VOICE_FILE, md5Value);
        // commit() writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }
}
