/* Stand-in for the iFlytek MSC speech SDK (vendor jar and native engine, not served by a registry): the
 * calls this project makes, with no speech engine behind them. The speech service reports itself not
 * installed, so the app runs with voice control off. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onVolumeChanged(int volume, byte[] data);
}
