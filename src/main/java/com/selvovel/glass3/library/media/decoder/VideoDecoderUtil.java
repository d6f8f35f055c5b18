/*
 * Decodes an H.264 stream with an Android MediaCodec that renders decoded frames onto a Surface. A
 * caller builds the object with a surface and frame size, assigns clock, and calls startCodec to
 * find and start a decoder for that size. It then feeds each encoded frame through onFrame and
 * finally calls stopCodec. The codec, surface and bufferInfo fields are shared by these calls, so
 * onFrame depends on a successful startCodec.
 */
package com.selvovel.glass3.library.media.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.TimestampClock;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频H264解码工具类
 */
public class VideoDecoderUtil {
    public static final String TAG = VideoDecoderUtil.class.getSimpleName();

    public MediaCodec             codec;

    public Surface                surface;

    public SurfaceHolder surfaceHolder;

    public TimestampClock clock;

    public int width;

    public int height;

    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public int unusedCounter = 0;

    /**
     * Takes the decoder size from the holder's current surface frame rectangle, so the surface
     * must already have its size when this runs.
     */
    public VideoDecoderUtil(SurfaceHolder surfaceHolder) {
        this(surfaceHolder, surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
    }

    public VideoDecoderUtil(Surface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    public VideoDecoderUtil(final SurfaceHolder surfaceHolder, int width, int height) {
        this.surfaceHolder = surfaceHolder;
        this.surface = surfaceHolder.getSurface();
        this.width = width;
        this.height = height;
    }

    /**
     * Blocks until an input buffer is free, then queues one frame stamped with the clock time in
     * microseconds, so 1500 ms becomes 1,500,000. It then drains at most one decoded frame without
     * waiting and ignores negative output indices such as try-again. It always returns true.
     */
    public boolean onFrame(byte[] buf, int offset, int length) {
        int inIndex = codec.dequeueInputBuffer(-1L);
        if (inIndex >= 0) {
            ByteBuffer buffer = codec.getInputBuffer(inIndex);
            buffer.clear();
            buffer.put(buf, offset, length);
            long rom_time = clock.currentTimeMillis();
            codec.queueInputBuffer(inIndex, 0, length, rom_time * 1000L, 0);
        }
        int outIndex = 0;
        outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        if (outIndex >= 0) {
            codec.releaseOutputBuffer(outIndex, surface != null);
        }
        return true;
    }

    public void startCodec(){
        configureDecoder();
    }

    /**
     * Leaves codec null when no decoder matches video/avc at width by height, or when creating the
     * codec throws IOException.
     */
    private void configureDecoder() {
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaFormat format= MediaFormat.createVideoFormat("video/avc",width,height);
        String codecName= list.findDecoderForFormat(format);

        LogUtil.w(TAG,"Decoder name = "+codecName);
        if (codecName == null) {
            return;
        }
        try {
            codec = MediaCodec.createByCodecName(codecName);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        codec.configure(format, surface, null, 0);

        codec.start();
    }

    /**
     * Stop and release are separate steps so that if stop throws, the catch still releases.
     * Nulling codec makes a repeat call do nothing.
     */
    public void stopCodec(){
        try {
            if (codec != null) {
                codec.stop();
            }
            if (codec != null) {
                codec.release();
            }
            codec = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (codec != null) {
                codec.release();
            }
            codec = null;
        }
    }
}
