/* Stand-in for the iFlytek MSC speech SDK (vendor jar and native engine, not served by a registry): the
 * calls this project makes, with no speech engine behind them. The speech service reports itself not
 * installed, so the app runs with voice control off. */
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

/** What the recognizer, wakeuper and synthesizer share: parameters and a listening flag. */
abstract class SpeechEngine {
    /** Error code for "engine not available". */
    public static final int ERROR_ENGINE_UNAVAILABLE = 21001;
    final Map<String, String> parameters = new HashMap<>();
    boolean listening;

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return listening ? 0 : ERROR_ENGINE_UNAVAILABLE;
    }

    public boolean destroy() {
        listening = false;
        parameters.clear();
        return true;
    }
}
