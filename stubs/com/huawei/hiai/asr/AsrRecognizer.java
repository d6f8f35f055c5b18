/* Stand-in for the Huawei HiAI ASR SDK (vendor AAR, not served by a registry): the calls this project
 * makes; no recogniser runs, so every listening attempt ends with an error. */
package com.huawei.hiai.asr;

import android.content.Context;
import android.content.Intent;

public class AsrRecognizer {
    /** Error code for "no recogniser". */
    public static final int ERROR_NO_ENGINE = 7;
    private AsrListener listener;

    public static AsrRecognizer createAsrRecognizer(Context context) {
        return new AsrRecognizer();
    }

    public void init(Intent intent, AsrListener listener) {
        this.listener = listener;
    }

    public void startListening(Intent intent) {
        if (listener != null) {
            listener.onError(ERROR_NO_ENGINE);
        }
    }

    public void writePcm(byte[] buffer, int length) {
    }

    public void stopListening() {
    }

    public void destroy() {
        listener = null;
    }
}
