package com.selvovel.android.library.common.glass.speech;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerResult;

import f.l.a.b_2;
import f.l.a.e_2;

public interface GlassRecognizeListener extends b_2 {
    void onOpened();

    @Override
    void onResult(RecognizerResult results, boolean isLast);

    @Override
    void onError(e_2 error);

    @Override
    void onBeginOfSpeech();

    @Override
    void onEndOfSpeech();

    @Override
    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    @Override
    void onVolumeChanged(int volume, byte[] data);
}
