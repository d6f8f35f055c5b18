/*
 * Receives CameraStream and MicStream output: H.264 and AAC buffers, video SPS/PPS, and a notice
 * when each encoder reports its format.
 */
package com.selvovel.glxss.common.push.rtsp.stream;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface onStreamDataCallback {

    void onH264Data(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo);

    void onAACData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo);

    void onSpsPps(byte[] sps, byte[] pps);

    void onAudioStarted();

    void onVideoStarted();
}
