/*
 * Wake-up callback contract used by GlassSpeechHelper: the SDK's WakeuperListener plus onOpened,
 * called once the wakeuper is listening, and also when a listener joins one already running.
 */
package com.selvovel.android.library.common.glass.speech;

import android.os.Bundle;

import com.iflytek.cloud.WakeuperResult;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.WakeuperListener;

public interface GlassWakeuperListener extends WakeuperListener {
    void onOpened();

    /**
     * 监听唤醒的回调函数
     * @param result 唤醒数据
     */
    @Override
    void onResult(WakeuperResult result);

    @Override
    void onError(SpeechError error);

    @Override
    void onBeginOfSpeech();

    @Override
    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    @Override
    void onVolumeChanged(int volume);
}
