/* Stand-in for the Huawei HiAI ASR SDK (vendor AAR, not served by a registry): the calls this project
 * makes; no recogniser runs, so every listening attempt ends with an error. */
package com.huawei.hiai.asr;

import android.os.Bundle;

public interface AsrListener {
    void onInit(Bundle params);

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(int error);

    void onResults(Bundle results);

    void onEnd();

    void onEvent(int eventType, Bundle params);

    void onPartialResults(Bundle results);

    void onLexiconUpdated(String name, int error);
}
