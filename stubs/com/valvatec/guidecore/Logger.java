/* STAND-IN for the thermal camera SDK's Logger (not served by a registry): only the d(tag, message) call that
   VisSurfaceView makes, written to Android's log. */
package com.valvatec.guidecore;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
