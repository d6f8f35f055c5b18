/*
 * Writes error messages to the Android log under the FloatWindow tag.
 */
package app.floatwindow;

import android.util.Log;

public class FloatLog {

    public static void logError(String message) {
        Log.e("FloatWindow", message);
    }

}
