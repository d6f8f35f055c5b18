/*
 * Static getters and setters over two SharedPreferences files. FILENAME holds streaming,
 * recording, server, alert and session settings. FILE_LOCAL_NAME holds the user name, the guide
 * and jump flags, and the voice file checksum. Each setter writes one key and calls commit(),
 * which writes before returning, and each getter supplies its own default for a missing key.
 * cleanSharedPreference clears only FILENAME, so values in FILE_LOCAL_NAME survive it.
 */
package cn.com.alvavia.dao;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.alvavia.http.ConstantData;

public class MyPreferences {

    /**
     * Main settings file; cleanSharedPreference empties it.
     */
    public static final String FILENAME = "glxss_arise";
    /**
     * cleanSharedPreference does not touch this file, so its values survive a settings wipe.
     */
    public static final String FILE_LOCAL_NAME = "glxss_local";
    public final static String SESSIONID = "sessionid_save";
    public final static String CREATE_SESSION_NAME = "create_session_name";
    public final static String JOIN_SESSION_NAME = "join_session_name";
    public static final String GUIDE_SAVE = "guide_save";
    public static final String FORCE_SHOCK = "shock";
    public static final String FORCE_BEEP = "beep";

    public static final String VOICE_FILE = "voice_file";
    public static final String KEY_JUMP = "jump";
    public static final String KEY_RESOLUTION = "resolution";
    public static final String KEY_RECORD_RESOLUTION = "record_resolution";
    public static final String KEY_BIT = "bit";
    public static final String KEY_TIME = "time";
    public static final String KEY_BUTTON = "button";
    /**
     * The stored key string is "fps", even though the video model accessors use it. Changing the
     * string would leave values saved under the old key unread.
     */
    public static final String KEY_VIDEO_MODEL = "fps";
    public static final String KEY_USER_NAME = "user";
    public static final String KEY_SERVER = "server";
    /**
     * Stored under "rtmp"; changing the string would leave values saved under the old key unread.
     */
    public static final String KEY_STREAM_URL = "rtmp";
    public static final String KEY_SPEED_LIMIT = "speed_limit";
    /**
     * Despite the constant's name, this key backs getAllViewState and setAllViewState; the Wi-Fi
     * upload flag uses KEY_ISWIFI.
     */
    public static final String KEY_WIFI = "allview";
    public static final String KEY_ISWIFI = "iswifi";
    public static final String KEY_EXTEND_VIDEO = "extend_video";

    //清除 SharedPreferences
    public static void cleanSharedPreference(Context context) {
        // Removes every key in FILENAME, including server, stream URL and session values, so later
        // getters return their defaults. FILE_LOCAL_NAME is left as it is.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().commit();
        }
    }

    /**
     * Writes false to the jump flag. isJump defaults to true, so the flag reads true until this is
     * called.
     */
    public static void closeJump(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_LOCAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_JUMP, false);
        editor.commit();
    }

    // 视频清晰度
    public static void setResolutionIndex(Context context, int mvalue) {
        // Stores the value as given, with no range check.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_RESOLUTION, mvalue);
        editor.commit();
    }

    /**
     * Returns 2 when the key has never been written.
     */
    public static int getResolutionIndex(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(KEY_RESOLUTION, 2);
        } else {
            return 2;
        }
    }

    // 录像清晰度
    public static void setRecordResolutionIndex(Context context, int mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_RECORD_RESOLUTION, mvalue);
        editor.commit();
    }

    /**
     * Defaults to 1, unlike the live resolution default of 2.
     */
    public static int getRecordResolutionIndex(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(KEY_RECORD_RESOLUTION, 1);
        } else {
            return 1;
        }
    }

    /**
     * Stores the value as given, with no range check.
     */
    public static void setBitRate(Context context, int mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_BIT, mvalue);
        editor.commit();
    }

    /**
     * Returns 2000 when no value has been saved.
     */
    public static int getBitRate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(KEY_BIT, 2000);
        } else {
            return 2000;
        }
    }

    public static void setTimeIndex(Context context, int mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_TIME, mvalue);
        editor.commit();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getTimeIndex(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(KEY_TIME, 0);
        } else {
            return 0;
        }
    }

    /**
     * Passing null removes the key on commit, so the getter then falls back to its default.
     */
    public static void setExtendVideo(Context context, String mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_EXTEND_VIDEO, mvalue);
        editor.commit();
    }

    /**
     * Returns null when the key is unset but "" in the fallback branch, so callers may receive
     * either.
     */
    public static String getExendVideo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_EXTEND_VIDEO, null);
        } else {
            return "";
        }
    }

    public static void setButtonIndex(Context context, int mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_BUTTON, mvalue);
        editor.commit();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getButtonIndex(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(KEY_BUTTON, 0);
        } else {
            return 0;
        }
    }


    // 视频模式
    public static void setVideoModelIndex(Context context, int mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_VIDEO_MODEL, mvalue);
        editor.commit();
    }

    /**
     * Returns 1 when unset.
     */
    public static int getVideoModelIndex(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(KEY_VIDEO_MODEL, 1);
        } else {
            return 1;
        }
    }


    /**
     * Defaults to true when the key is missing but returns false in the fallback branch.
     * MyApplication.onCreate writes true on every start.
     */
    public static boolean getAllViewState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(KEY_WIFI, true);
        } else {
            return false;
        }
    }

    public static void setAllViewState(Context context, boolean mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_WIFI, mvalue);
        editor.commit();
    }

    /**
     * Reads KEY_ISWIFI and defaults to true when unset.
     */
    public static boolean getWifiUploadState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(KEY_ISWIFI, true);
        } else {
            return false;
        }
    }

    public static void setWifiUploadState(Context context, boolean mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_ISWIFI, mvalue);
        editor.commit();
    }

    /**
     * Read from FILE_LOCAL_NAME, so a settings wipe keeps the user name; "" when unset.
     */
    public static String getUserName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_LOCAL_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_USER_NAME, "");
        } else {
            return "";
        }
    }

    public static void setUserName(Context context, String mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_LOCAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_USER_NAME, mvalue);
        editor.commit();
    }

    /**
     * The fallback ConstantData.JAVA_SERVER_URL is read at call time, so the result depends on
     * MyApplication having filled that field first. Example: with nothing saved, this returns that
     * URL, and MyApplication appends ConstantData.JAVA_URL_SOCIAL to it.
     */
    public static String getServer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_SERVER, ConstantData.JAVA_SERVER_URL);
        } else {
            return "";
        }
    }

    /**
     * Only stores the address; this method does not re-run the request worker setup that
     * MyApplication.onCreate performs with getServer. Passing null removes the key, so getServer
     * returns the default again.
     */
    public static void setServer(Context context, String mIPAddress) {
        SharedPreferences.Editor spe = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        spe.putString(KEY_SERVER, mIPAddress);
        spe.commit();
    }

    /**
     * Returns null when unset, and "" only in the fallback branch.
     */
    public static String getStreamUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getString(KEY_STREAM_URL, null);
        } else {
            return "";
        }
    }

    /**
     * Passing null removes the key.
     */
    public static void setStreamUrl(Context context, String mIPAddress) {
        SharedPreferences.Editor spe = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        spe.putString(KEY_STREAM_URL, mIPAddress);
        spe.commit();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getSpeedLimit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(KEY_SPEED_LIMIT, 0);
        } else {
            return 0;
        }
    }

    public static void setSpeedLimit(Context context, int mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_SPEED_LIMIT, mvalue);
        editor.commit();
    }

    /**
     * Returns a boxed Boolean that defaults to false.
     */
    public static Boolean getOpenBeep(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(FORCE_BEEP, false);
        } else {
            return false;
        }
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void setBeep(Context context, Boolean mvalue) {

        SharedPreferences.Editor spe = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        spe.putBoolean(FORCE_BEEP, mvalue);
        spe.commit();
    }

    /**
     * Boxed Boolean that defaults to false; setshock unboxes its argument the same way setBeep
     * does.
     */
    public static Boolean getShock(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(FORCE_SHOCK, false);
        } else {
            return false;
        }
    }

    public static void setshock(Context context, Boolean mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(FORCE_SHOCK, mvalue);
        editor.commit();
    }


    /**
     * Returns "" when no session id has been saved.
     */
    public static String getSessionId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getString(SESSIONID, "");
        }
        return "";
    }

    /**
     * Passing null removes the key, so getSessionId returns "" afterwards.
     */
    public static void saveSessionId(Context context, String mvalue) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putString(SESSIONID, mvalue).commit();
        }
    }

    /**
     * Returns "" when unset.
     */
    public static String getCreateSessionName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getString(CREATE_SESSION_NAME, "");
        }
        return "";
    }

    public static void saveCreateSessionName(Context context, String mvalue) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putString(CREATE_SESSION_NAME, mvalue).commit();
        }
    }


    /**
     * Returns "" when unset.
     */
    public static String getJoinSessionName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getString(JOIN_SESSION_NAME, "");
        }
        return "";
    }

    public static void saveJoinSessionName(Context context, String mvalue) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putString(JOIN_SESSION_NAME, mvalue).commit();
        }
    }

    /**
     * False until saveGuide runs. It lives in FILE_LOCAL_NAME, so cleanSharedPreference does not
     * reset it.
     */
    public static boolean isGuideFinish(Context context) {
        boolean result = false;
        SharedPreferences sp = context.getSharedPreferences(FILE_LOCAL_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            result = sp.getBoolean(GUIDE_SAVE, false);
        }
        return result;
    }

    /**
     * Defaults to true. closeJump is the only method here that writes it, and it writes false, so
     * nothing in this class sets it back to true.
     */
    public static boolean isJump(Context context) {
        boolean result = true;
        SharedPreferences sp = context.getSharedPreferences(FILE_LOCAL_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            result = sp.getBoolean(KEY_JUMP, true);
        }
        return result;
    }

    /**
     * Only ever writes true; nothing in this class clears the flag.
     */
    public static void saveGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_LOCAL_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putBoolean(GUIDE_SAVE, true).commit();
        }
    }

    /**
     * Returns the saved checksum string from the local file, or "" when none is stored.
     */
    public static String getVoiceFileMd5(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_LOCAL_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getString(VOICE_FILE, "");
        }
        return "";
    }

    /**
     * Stored in FILE_LOCAL_NAME, so it survives cleanSharedPreference.
     */
    public static void setVoiceFileMd5(Context context, String mvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_LOCAL_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(VOICE_FILE, mvalue);
        editor.commit();
    }

}
