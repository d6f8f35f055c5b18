package com.selvovel.glxss.common.push.encoder.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * AAC编码器接口
 *
 */

public interface GetAacData {

    /**
     * 接收AAC编码数据
     * @param aacDate 返回编码之后的aac数据
     * @param info    编码后的相应数据
     *
     */
    void getAacData(ByteBuffer aacDate, MediaCodec.BufferInfo info);


    /**
     * 接收AAC编码器输出格式
     */
    void onAudioFormat(MediaFormat format);


}
