/*
 * Sends log output to android.util.Log only when the shared static flag isPrint is true, and it
 * starts false, so nothing is written until a caller turns it on. Each level (d, e, i, v, w) has
 * overloads that take an explicit tag, use an object's simple class name as the tag, or join
 * varargs through getLogMessage. Only i has a one-argument form, and it uses defaultTag. A call
 * that logs returns Log's own result; a suppressed call returns -1.
 */
package com.litesuits.orm.log;

import android.util.Log;

@SuppressWarnings("JavadocReference")
public final class OrmLog {

    /**
     * 是否启用Log调试（取值为：true，false）
     */
    public static boolean isPrint = false;
    /**
     * 默认全局Log标示（取值为：{@value#defaultTag}）
     *
     * @see {@link #setTag(String)}
     */
    public static String defaultTag = "OrmLog";

    /**
     * 修改默认Log标示
     */
    public static void setTag(String tag) {
        // Changes defaultTag, which only i(Object) reads; every other overload takes its tag from
        // the caller.
        OrmLog.defaultTag = tag;
    }

    /**
     * Appends the toString of each non-null element with no separator, so ("id=", null, 5) gives
     * "id=5"; a null or empty array gives the empty string.
     */
    public static String getLogMessage(Object... message) {
        String messages = "";
        if (message != null && message.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (Object mes : message) {
                if (mes != null) {
                    builder.append(mes.toString());
                }
            }
            messages = builder.toString();
        }
        return messages;
    }

    /**
     * Debug<a>以上</a>级Log打印
     */
    public static int d(String tag, String message, Throwable t) {
        // Overloads that take a String message skip a null message and return -1, so null never
        // reaches Log.
        if (isPrint && message != null) {
            return Log.d(tag, message, t);
        }
        return -1;
    }

    /**
     * Debug<a>以上</a>级Log打印
     */
    public static int d(Object object, String message) {
        if (isPrint) {
            // The tag is the runtime simple class name of object, so object is dereferenced
            // whenever isPrint is true; unlike the String overloads, message is not null-checked
            // here.
            return Log.d(object.getClass().getSimpleName(), message);
        }
        return -1;
    }

    /**
     * Debug<a>以上</a>级Log打印
     */
    public static int d(String tag, String message) {
        if (isPrint && message != null) {
            return Log.d(tag, message);
        }
        return -1;
    }

    /**
     * Debug<a>以上</a>级Log打印
     */
    public static int d(String tag, Object... message) {
        if (isPrint) {
            // Two String arguments resolve to d(String, String), so this varargs form is used only
            // for other argument types or counts; getLogMessage never returns null, even when
            // every element is null.
            return Log.d(tag, getLogMessage(message));
        }
        return -1;
    }

    /**
     * Error<a>以上</a>级Log打印
     */
    public static int e(String tag, String message, Throwable t) {
        if (isPrint && message != null) {
            return Log.e(tag, message, t);
        }
        return -1;
    }

    /**
     * Error<a>以上</a>级Log打印
     */
    public static int e(Object object, String message) {
        if (isPrint) {
            return Log.e(object.getClass().getSimpleName(), message);
        }
        return -1;
    }

    /**
     * Error<a>以上</a>级Log打印
     */
    public static int e(String tag, String message) {
        if (isPrint && message != null) {
            return Log.e(tag, message);
        }
        return -1;
    }

    /**
     * Error<a>以上</a>级Log打印
     */
    public static int e(String tag, Object... message) {
        if (isPrint) {
            return Log.e(tag, getLogMessage(message));
        }
        return -1;
    }

    /**
     * Info<a>以上</a>级Log打印
     */
    public static int i(String tag, String message, Throwable t) {
        if (isPrint && message != null) {
            return Log.i(tag, message, t);
        }
        return -1;
    }

    /**
     * Info<a>以上</a>级Log打印
     */
    public static int i(Object message) {
        if (isPrint && message != null) {
            // Uses defaultTag as the tag and the object's toString as the text.
            return Log.i(defaultTag, message.toString());
        }
        return -1;
    }

    /**
     * Info<a>以上</a>级Log打印
     */
    public static int i(Object object, String message) {
        if (isPrint) {
            return Log.i(object.getClass().getSimpleName(), message);
        }
        return -1;
    }

    /**
     * Info<a>以上</a>级Log打印
     */
    public static int i(String tag, String message) {
        if (isPrint && message != null) {
            return Log.i(tag, message);
        }
        return -1;
    }

    /**
     * Info<a>以上</a>级Log打印
     */
    public static int i(String tag, Object... message) {
        if (isPrint) {
            return Log.i(tag, getLogMessage(message));
        }
        return -1;
    }

    /**
     * Verbose<a>以上</a>级Log打印
     */
    public static int v(String tag, String message, Throwable t) {
        if (isPrint && message != null) {
            return Log.v(tag, message, t);
        }
        return -1;
    }

    /**
     * Verbose<a>以上</a>级Log打印
     */
    public static int v(Object object, String message) {
        if (isPrint) {
            return Log.v(object.getClass().getSimpleName(), message);
        }
        return -1;
    }

    /**
     * Verbose<a>以上</a>级Log打印
     */
    public static int v(String tag, String message) {
        if (isPrint && message != null) {
            return Log.v(tag, message);
        }
        return -1;
    }

    /**
     * Verbose<a>以上</a>级Log打印
     */
    public static int v(String tag, Object... message) {
        if (isPrint) {
            return Log.v(tag, getLogMessage(message));
        }
        return -1;
    }

    /**
     * Warn<a>以上</a>级Log打印
     */
    public static int w(String tag, String message, Throwable t) {
        if (isPrint && message != null) {
            return Log.w(tag, message, t);
        }
        return -1;
    }

    /**
     * Warn<a>以上</a>级Log打印
     */
    public static int w(Object object, String message) {
        if (isPrint) {
            return Log.w(object.getClass().getSimpleName(), message);
        }
        return -1;
    }

    /**
     * Warn<a>以上</a>级Log打印
     */
    public static int w(String tag, String message) {
        if (isPrint && message != null) {
            return Log.w(tag, message);
        }
        return -1;
    }

    /**
     * Warn<a>以上</a>级Log打印
     */
    public static int w(String tag, Object... message) {
        if (isPrint) {
            // Same pattern as the other levels; w, like d, e and v, has no single-argument
            // defaultTag form.
            return Log.w(tag, getLogMessage(message));
        }
        return -1;
    }


}
