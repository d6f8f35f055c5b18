/* Stand-in for the iFlytek MSC speech SDK (vendor jar and native engine, not served by a registry): the
 * calls this project makes, with no speech engine behind them. The speech service reports itself not
 * installed, so the app runs with voice control off. */
package com.iflytek.cloud;

import android.content.Context;

public class VoiceWakeuper extends SpeechEngine {
    private static VoiceWakeuper instance;

    public static synchronized VoiceWakeuper createWakeuper(Context context, InitListener listener) {
        instance = new VoiceWakeuper();
        if (listener != null) {
            listener.onInit(ERROR_ENGINE_UNAVAILABLE);
        }
        return instance;
    }

    public static VoiceWakeuper getWakeuper() {
        return instance;
    }

    /** The engine is not available: the listener gets that error and nothing is recognised. */
    public int startListening(WakeuperListener listener) {
        listener.onError(new SpeechError(ERROR_ENGINE_UNAVAILABLE, "engine not available"));
        return ERROR_ENGINE_UNAVAILABLE;
    }
}
