/*
 * Wraps the Logger facade with a debug switch and an optional disk sink, and funnels every level
 * method into one formatted call per level. setDebug and setLogSaveLocal rebuild the adapters
 * registered on Logger and keep the static flags mDebug and mSaveLocal in step with them. The
 * screen adapter checks mDebug at the moment it is asked. The typed overloads for JSON values,
 * maps, collections and strings only choose a tag, defaulting to TAG, and cast the value to
 * Object. Each level therefore ends in one method that passes tag and message into the pattern
 * "tag = %s  | msg = %s".
 */
package com.selvovel.android.library.common.utils;

import com.selvovel.android.library.logger.AndroidLogAdapter;
import com.selvovel.android.library.logger.CsvFormatStrategy;
import com.selvovel.android.library.logger.DiskLogAdapter;
import com.selvovel.android.library.logger.Logger;
import com.selvovel.android.library.logger.PrettyFormatStrategy;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对{@link Logger}的进一步封装
 * 加入控制关闭调试开关的功能
 */
public abstract class LogUtil {

    /**默认日志打印TAG*/
    public static final String TAG = "SelvoVelApp" ;

    /**屏幕打印的日志格式*/
    public static final PrettyFormatStrategy mFormatStrategy =
            PrettyFormatStrategy.newBuilder()
            .tag(TAG)
            .showThreadInfo(true)
            .methodCount(3)
            .methodOffset(1)
            .build();

    /**调试模式开关*/
    public static boolean mDebug = false;

    /**日志是否写本地*/
    public static boolean mSaveLocal = false;

    /**
     * 设置调试开关
     * @param debug true 打开调试功能 false 关闭调试功能
     */
    public static void setDebug(boolean debug) {
        // Adapters are rebuilt only when the value changes, so calling setDebug(false) first adds
        // no adapter at all. Clearing drops every adapter, and a disk adapter added by
        // setLogSaveLocal is added back afterwards when mSaveLocal is true.
        if(debug != mDebug) {
            mDebug = debug;
            Logger.clearLogAdapters();
            Logger.addLogAdapter(
                    new AndroidLogAdapter(mFormatStrategy){
                        @Override
                        public boolean isLoggable(int priority, String tag) {
                            // Reads the static field at each call rather than a captured value, so
                            // this adapter reports itself loggable exactly when mDebug is true at
                            // that moment, including after direct writes to the public field.
                            return mDebug;
                        }
                    });
            if(mSaveLocal) {
                // Resetting the flag first is what lets setLogSaveLocal(true) pass its !mSaveLocal
                // check; with the flag still true it would add nothing, and the clear above would
                // leave disk logging off while isSaveLocal() still returned true.
                mSaveLocal = false;
                setLogSaveLocal(true);
            }
        }
    }

    /**
     * 是否处于调试模式
     * @return true or false
     */
    public static boolean isDebug() {
        return mDebug;
    }

    /**
     * 将日志写入本地
     * @param saveLocal true 写入本地 false 只在屏幕打印
     */
    public static void setLogSaveLocal(boolean saveLocal) {
        if(saveLocal) {
            // The disk adapter is added only when local saving was off, so repeated
            // setLogSaveLocal(true) calls don't stack a second DiskLogAdapter; existing adapters
            // are kept, not cleared.
            if(!mSaveLocal) {
                CsvFormatStrategy mCsvFormatStrategy = CsvFormatStrategy.newBuilder()
                        .tag(TAG)
                        .build();
                // 写入本地文件
                Logger.addLogAdapter(
                        new DiskLogAdapter(mCsvFormatStrategy));
            }
        } else {
            // Turning local saving off drops every adapter, screen one included, and this runs
            // even when mSaveLocal was already false.
            Logger.clearLogAdapters();
            // 屏幕打印适配器，避免清除后不打印日志
            Logger.addLogAdapter(new AndroidLogAdapter(mFormatStrategy){
                @Override
                public boolean isLoggable(int priority, String tag) {
                    // Same live check as in setDebug, so screen output after this call still
                    // follows the debug switch.
                    return mDebug;
                }
            });
        }
        // Stored after both branches; setDebug relies on this flag to add the disk adapter back
        // after it clears adapters.
        mSaveLocal = saveLocal;
    }

    /**
     * 是否处于写入本地模式
     * @return true or false
     */
    public static boolean isSaveLocal() {
        return mSaveLocal;
    }

    // 以下是代理方法 --------------

    public static void d(JSONArray array) {
        d(TAG,array);
    }

    public static void d(String tag, JSONArray array) {
        // The cast is what sends the call to d(String, Object); without it, overload resolution
        // would pick d(String, JSONArray) again and recurse until the stack overflows. The same
        // cast pattern holds in every typed overload of every level.
        d(tag,(Object) array);
    }

    public static void d(JSONObject object) {
        d(TAG,object);
    }

    public static void d(String tag, JSONObject object) {
        d(tag,(Object) object);
    }

    public static void d(Map map) {
        d(TAG,map);
    }

    public static void d(String tag, Map map) {
        d(tag,(Object) map);
    }

    public static void d(Collection collection) {
        d(TAG,collection);
    }

    public static void d(String tag, Collection collection) {
        d(tag,(Object) collection);
    }

    public static void d(String message) {
        d(TAG,message);
    }

    public static void d(String tag, String message) {
        d(tag,(Object) message);
    }

    public static void d(String tag, Object message) {
        // Every d call ends here. The tag fills the first %s and the message the second, so
        // d("Net", "ok") becomes tag = Net  | msg = ok.
        Logger.d("tag = %s  | msg = %s",tag,message);
    }

    /**
     * Java picks this varargs form only when no fixed-arity overload fits, as with zero or two or
     * more trailing values. d("id=%d", 5) goes to d(String, Object) instead and logs the pattern
     * itself as the tag.
     */
    public static void d(String tag, Object... args) {
        if (tag != null) {
            // Here the first argument is a format string, not a tag: d("%s-%s", "a", "b") logs a-b
            // under TAG. A malformed pattern or too few values makes String.format throw an
            // IllegalFormatException.
            d(TAG,String.format(tag, args));
        }else{
            // With a null first argument the values are joined with ", ". d(null, 1, 2) logs 1, 2
            // under TAG, and no values give an empty message.
            StringBuilder sb = new StringBuilder();

            for (int i = 0, len = args.length; i < len; i++) {
                if (i != 0) sb.append(", ");
                sb.append(args[i]);
            }

            d(TAG,sb.toString());
        }
    }

    public static void i(JSONArray array) {
        i(TAG,array);
    }

    public static void i(String tag, JSONArray array) {
        i(tag,(Object) array);
    }

    public static void i(JSONObject object) {
        i(TAG,object);
    }

    public static void i(String tag, JSONObject object) {
        i(tag,(Object) object);
    }

    public static void i(Map map) {
        i(TAG,map);
    }

    public static void i(String tag, Map map) {
        i(tag,(Object) map);
    }

    public static void i(Collection collection) {
        i(TAG,collection);
    }

    public static void i(String tag, Collection collection) {
        i(tag,(Object) collection);
    }

    public static void i(String message) {
        i(TAG,message);
    }

    public static void i(String tag, String message) {
        i(tag,(Object) message);
    }

    public static void i(String tag,Object message) {
        Logger.i("tag = %s  | msg = %s",tag,message);
    }

    /**
     * Same format-or-join behaviour as the varargs d, ending in i(String, Object) under TAG.
     */
    public static void i(String tag,Object... args) {
        if (tag != null) {
            i(TAG,String.format(tag, args));
        }else{
            StringBuilder sb = new StringBuilder();
            for (int i = 0, len = args.length; i < len; i++) {
                if (i != 0) sb.append(", ");
                sb.append(args[i]);
            }
            i(TAG,sb.toString());
        }
    }

    public static void v(JSONArray array) {
        v(TAG,array);
    }

    public static void v(String tag, JSONArray array) {
        v(tag,(Object) array);
    }

    public static void v(JSONObject object) {
        v(TAG,object);
    }

    public static void v(String tag, JSONObject object) {
        v(tag,(Object) object);
    }

    public static void v(Map map) {
        v(TAG,map);
    }

    public static void v(String tag, Map map) {
        v(tag,(Object) map);
    }

    public static void v(Collection collection) {
        v(TAG,collection);
    }

    public static void v(String tag, Collection collection) {
        v(tag,(Object) collection);
    }

    public static void v(String message) {
        v(TAG,message);
    }

    public static void v(String tag, String message) {
        v(tag,(Object) message);
    }

    public static void v(String tag,Object message) {
        Logger.v("tag = %s  | msg = %s",tag,message);
    }

    public static void v(String tag,Object... args) {
        if (tag != null) {
            v(TAG,String.format(tag, args));
        }else{
            StringBuilder sb = new StringBuilder();
            for (int i = 0, len = args.length; i < len; i++) {
                if (i != 0) sb.append(", ");
                sb.append(args[i]);
            }
            v(TAG,sb.toString());
        }
    }

    public static void w(JSONArray array) {
        w(TAG,array);
    }

    public static void w(String tag, JSONArray array) {
        w(tag,(Object) array);
    }

    public static void w(JSONObject object) {
        w(TAG,object);
    }

    public static void w(String tag, JSONObject object) {
        w(tag,(Object) object);
    }

    public static void w(Map map) {
        w(TAG,map);
    }

    public static void w(String tag, Map map) {
        w(tag,(Object) map);
    }

    public static void w(Collection collection) {
        w(TAG,collection);
    }

    public static void w(String tag, Collection collection) {
        w(tag,(Object) collection);
    }

    public static void w(String message){
        w(TAG,message);
    }

    public static void w(String tag, String message) {
        w(tag,(Object) message);
    }

    /**
     * Logs only the message text, not the stack trace. throwable must be non-null since getMessage
     * is called on it, and a throwable without a message passes null as the text.
     */
    public static void w(Throwable throwable){
        w(TAG, throwable.getMessage());
    }

    public static void w(String tag, Throwable throwable) {
        w(tag,(Object) throwable.getMessage());
    }

    public static void w(String tag,Object message){
        Logger.w("tag = %s  | msg = %s",tag,message);
    }

    public static void w(String tag,Object... args) {
        if (tag != null) {
            w(TAG,String.format(tag, args));
        }else{
            StringBuilder sb = new StringBuilder();
            for (int i = 0, len = args.length; i < len; i++) {
                if (i != 0) sb.append(", ");
                sb.append(args[i]);
            }
            w(TAG,sb.toString());
        }
    }

    public static void e(JSONArray array) {
        e(TAG,array);
    }

    public static void e(JSONArray array, Throwable throwable) {
        e(TAG,array,throwable);
    }

    public static void e(String tag, JSONArray array) {
        e(tag,(Object) array);
    }

    public static void e(String tag, JSONArray array, Throwable throwable) {
        e(tag,(Object) array,throwable);
    }

    public static void e(JSONObject object) {
        e(TAG,object);
    }

    public static void e(JSONObject object, Throwable throwable) {
        e(TAG,object,throwable);
    }

    public static void e(String tag, JSONObject object) {
        e(tag,(Object) object);
    }

    public static void e(String tag, JSONObject object, Throwable throwable) {
        e(tag,(Object) object,throwable);
    }

    public static void e(Map map) {
        e(TAG,map);
    }

    public static void e(Map map, Throwable throwable) {
        e(TAG,map,throwable);
    }

    public static void e(String tag, Map map) {
        e(tag,(Object) map);
    }

    public static void e(String tag, Map map, Throwable throwable) {
        e(tag,(Object) map,throwable);
    }

    public static void e(Collection collection) {
        e(TAG,collection);
    }

    public static void e(Collection collection, Throwable throwable) {
        e(TAG,collection,throwable);
    }

    public static void e(String tag, Collection collection) {
        e(tag,(Object) collection);
    }

    public static void e(String tag, Collection collection, Throwable throwable) {
        e(tag,(Object) collection,throwable);
    }

    public static void e(String message){
        e(TAG,message);
    }

    /**
     * Resolves to e(String, String, Throwable) with TAG as the tag, because fixed-arity overloads
     * win over e(String, Object...).
     */
    public static void e(String message, Throwable throwable){
        e(TAG,message,throwable);
    }

    public static void e(String tag,String message) {
        e(tag,(Object) message);
    }

    public static void e(String tag,String message, Throwable throwable) {
        e(tag,(Object) message,throwable);
    }

    public static void e(String tag,Object message){
        Logger.e("tag = %s  | msg = %s",tag,message);
    }

    public static void e(String tag,Object message, Throwable throwable) {
        // Unlike the w overloads taking a Throwable, this passes the throwable itself to Logger.e
        // as a separate argument, not just its message.
        Logger.e(throwable,"tag = %s  | msg = %s",tag,message);
    }

    /**
     * A trailing Throwable never reaches this method, since a fixed-arity three-argument overload
     * is preferred.
     */
    public static void e(String tag,Object... args) {
        if (tag != null) {
            e(TAG,String.format(tag, args));
        }else{
            StringBuilder sb = new StringBuilder();
            for (int i = 0, len = args.length; i < len; i++) {
                if (i != 0) sb.append(", ");
                sb.append(args[i]);
            }
            e(TAG,sb.toString());
        }
    }

}
