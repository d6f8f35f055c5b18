/*
 * Recognition callback contract used by GlassSpeechHelper: the SDK's RecognizerListener plus
 * onOpened, which the helper calls when recognition starts or when a listener joins a recognition
 * already running.
 */
package com.selvovel.android.library.common.glass.speech;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerResult;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;

public interface GlassRecognizeListener extends RecognizerListener {
    void onOpened();

    @Override
    void onResult(RecognizerResult results, boolean isLast);

    @Override
    void onError(SpeechError error);

    @Override
    void onBeginOfSpeech();

    @Override
    void onEndOfSpeech();

    @Override
    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    @Override
    void onVolumeChanged(int volume, byte[] data);
}
