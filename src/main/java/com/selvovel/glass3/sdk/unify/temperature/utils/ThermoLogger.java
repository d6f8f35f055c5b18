/*
 * Static wrapper around LogUtil that adds a prefix to each tag and gates output behind a global
 * switch and a minimum level. The settings are static fields shared by all callers, so changing
 * them affects logging everywhere in the process. The Class overloads use the simple class name as
 * the tag and pass it to the matching String overload, which applies the prefix and the level
 * check.
 */
package com.selvovel.glass3.sdk.unify.temperature.utils;

import com.selvovel.glass3.sdk.unify.temperature.logger.LoggerLevel;
import com.selvovel.glxss.common.utils.LogUtil;

/**
 * @ClassName : ThermoLogger
 * @Description : 日志的封装
 */
public class ThermoLogger {

    /**
     * Prepended to each tag. setTagPrefix replaces it for all later calls, and a null prefix makes
     * tags start with the text null.
     */
    private static String TAG_PREFIX = "Thermo_";
    /**
     * When false, every method returns before any level check.
     */
    private static boolean debugable = true;
    /**
     * The default V lets every level through. A message is dropped when logLevel is greater than
     * its own level: with logLevel W (3), d (1) is dropped but e (4) is passed.
     */
    @LoggerLevel
    private static int logLevel = LoggerLevel.V;


    public static void setTagPrefix(String prefix) {
        TAG_PREFIX = prefix;
    }

    public static boolean isDebugable() {
        return debugable;
    }

    public static void setDebugable(boolean debugable) {
        ThermoLogger.debugable = debugable;
    }

    /**
     * There is no range check: a value above 4 silences every level, and a negative value lets all
     * of them through.
     */
    public static void setLogLevel(@LoggerLevel int Level) {
        ThermoLogger.logLevel = Level;
    }

    public static void v(String tag,String content){
        if(!debugable){
            return;
        }
        if(logLevel>LoggerLevel.V){
            return;
        }
        LogUtil.v(TAG_PREFIX+tag,content);
    }

    /**
     * Checks the switch and the level, and the String overload then checks both again.
     */
    public static void v(Class<?> clazz,String content){
        if(!debugable){
            return;
        }
        if(logLevel>LoggerLevel.V){
            return;
        }
        v(clazz.getSimpleName(),content);
    }


    public static void d(String tag,String content){
        if(!debugable){
            return;
        }
        if(logLevel>LoggerLevel.D){
            return;
        }
        LogUtil.d(TAG_PREFIX+tag,content);
    }

    /**
     * The level check is left to the String overload.
     */
    public static void d(Class<?> clazz,String content){
        if(!debugable){
            return;
        }
        d(clazz.getSimpleName(),content);
    }

    public static void i(String tag,String content){
        if(!debugable){
            return;
        }
        if(logLevel>LoggerLevel.I){
            return;
        }
        LogUtil.i(TAG_PREFIX+tag,content);
    }

    public static void i(Class<?> clazz,String content){
        if(!debugable){
            return;
        }
        i(clazz.getSimpleName(),content);
    }

    public static void w(String tag,String content){
        if(!debugable){
            return;
        }
        if(logLevel>LoggerLevel.W){
            return;
        }
        LogUtil.w(TAG_PREFIX+tag,content);
    }

    public static void w(Class<?> clazz,String content){
        if(!debugable){
            return;
        }
        w(clazz.getSimpleName(),content);
    }

    public static void e(String tag,String content){
        if(!debugable){
            return;
        }
        if(logLevel>LoggerLevel.E){
            return;
        }
        LogUtil.e(TAG_PREFIX+tag,content);
    }

    public static void e(Class<?> clazz,String content){
        if(!debugable){
            return;
        }
        e(clazz.getSimpleName(),content);
    }

}
