/* Stand-in for the iFlytek MSC speech SDK (vendor jar and native engine, not served by a registry): the
 * calls this project makes, with no speech engine behind them. The speech service reports itself not
 * installed, so the app runs with voice control off. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {
    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onVolumeChanged(int volume);
}
