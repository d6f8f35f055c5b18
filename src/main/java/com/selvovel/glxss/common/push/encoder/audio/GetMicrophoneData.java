package com.selvovel.glxss.common.push.encoder.audio;

/**
 * 录音接口
 *
 */

public interface GetMicrophoneData {

    /**
     * 回传PCM数据
     * @param pcmBuffer  采集数据
     */
    void inputPCMData(byte[] pcmBuffer, int pcmBytes, int sampleRate);
}
