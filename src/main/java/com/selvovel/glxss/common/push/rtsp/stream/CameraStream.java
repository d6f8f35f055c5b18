/*
 * Wraps an H.264 (video/avc) MediaCodec encoder that takes camera frames either through an input
 * Surface or as NV21 byte arrays passed to addData, and hands its encoded output to an
 * onStreamDataCallback. The constructor picks the color format from the StreamParam encode type,
 * then creates and configures the codec and prepares the matching input path. start must come
 * after it: it starts the codec and one worker thread that feeds queued frames, drains output and
 * reports SPS/PPS, data buffers and format changes. stop ends that thread, waits up to one second
 * for it, then stops, releases and drops the codec.
 */
package com.selvovel.glxss.common.push.rtsp.stream;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.push.StreamParam;
import com.selvovel.glxss.common.push.encoder.video.NV21Utils;
import com.selvovel.glxss.common.utils.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class CameraStream {

    private static final String[] VENDOR_CODEC_PREFIXES = new String[]{"OMX.qcom.", "OMX.Intel.", "OMX.Exynos."};

    private onStreamDataCallback callback;
    private StreamParam param;
    private Thread thread;
    /**
     * Written by start and stop on the caller's thread and read by the worker loop, so volatile
     * lets the loop see a stop at its next check.
     */
    private volatile boolean started;
    private Surface inputSurface;
    /**
     * Created only for byte-array input and holds at most 8 frames. addData uses offer, so a frame
     * is dropped rather than blocking the caller when the queue is full.
     */
    private ArrayBlockingQueue<byte[]> inputQueue;
    private MediaCodec codec;
    private int colorFormat;
    /**
     * Encoder start time in microseconds. Input timestamps are measured from it, so the first
     * frame is near zero.
     */
    private long startTimeUs;
    /**
     * Time of the last sync-frame request. It starts at construction, so the first request comes
     * at least one second after the object is built.
     */
    public long lastSyncTimeMs = System.currentTimeMillis();
    /**
     * SPS and PPS without their first four bytes. They are cached after the first codec-config
     * buffer, so later config buffers are not reported again.
     */
    private byte[] sps;
    private byte[] pps;


    public CameraStream(StreamParam param, onStreamDataCallback callback) throws BaseException {
        this.callback = callback;
        this.param = param;

        // Sizes NV21Utils buffers for one YUV 4:2:0 frame of width*height*3/2 bytes; for example,
        // 1280x720 gives 1382400.
        NV21Utils.preAllocateBuffers(param.width * param.height * 3 / 2);

        if (param.mEnCodeType == StreamParam.EnCodeType.SURFACE) {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        } else {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }

        MediaFormat format;
        // The loop stops at the first codec that is created. If the capabilities reject the size,
        // the check throws BaseException out of the constructor.
        CodecManager.CodecCandidate[] candidates = CodecManager.findEncodersForMimeType("video/avc", colorFormat);
        for (CodecManager.CodecCandidate candidate : candidates) {
            try {
                codec = MediaCodec.createEncoderByType("video/avc");
                try {
                    MediaCodecInfo.CodecCapabilities codecCapabilities = codec.getCodecInfo().getCapabilitiesForType("video/avc");
                    MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                    videoCapabilities.getSupportedWidthsFor(this.param.height);
                    videoCapabilities.getSupportedHeightsFor(this.param.width);
                } catch (IllegalArgumentException e) {
                    throw new BaseException("unsupported resolution");
                }
                break;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        format = MediaFormat.createVideoFormat("video/avc", param.width, param.height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, this.param.videoBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, this.param.frameRate);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // Asks the encoder for a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input Surface to be made after configure and before start. In
        // byte-array mode it stays null, and getInputSurface returns null.
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
            inputSurface = codec.createInputSurface();
        } else {
            inputQueue = new ArrayBlockingQueue<>(8);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, param.width * param.height * 3 / 2);
        }
    }

    /**
     * Takes NV21 frames of width*height*3/2 bytes. It does nothing in Surface mode, where
     * inputQueue is null.
     */
    public void addData(byte[] data) {
        if (inputQueue != null) {
            inputQueue.offer(data);
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * started is set before the worker launches so the loop runs at once. codec.start must also
     * come before getOutputBuffers is called in the thread.
     */
    public void start() {
        started = true;
        codec.start();
        startTimeUs = System.nanoTime() / 1000;
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // In byte-array mode each pass blocks on the queue for one frame, converts it, and
                // waits without limit for an input buffer. It queues the frame with a timestamp
                // relative to startTimeUs, then polls output for up to 200 ms. In Surface mode
                // only the output poll runs.
                while (started) {
                    try {
                        byte[] data = null;
                        if (colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
                            byte[] nv21Data = inputQueue.take();
                            // NV21 stores V before U in its interleaved plane, while
                            // COLOR_FormatYUV420SemiPlanar expects U before V, so each frame is
                            // converted first.
                            data = NV21Utils.toNV12(nv21Data, param.width, param.height);
                            try {
                                int inputBufferIndex = codec.dequeueInputBuffer(-1);
                                if (inputBufferIndex >= 0) {
                                    ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
                                    inputBuffer.clear();
                                    inputBuffer.put(data);
                                    codec.queueInputBuffer(inputBufferIndex, 0, data.length, System.nanoTime() / 1000 - startTimeUs, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        int index = codec.dequeueOutputBuffer(bufferInfo, 200000);
                        if (index >= 0) {
                            // Position and limit are narrowed so the callback sees only this
                            // buffer's encoded bytes. The buffer goes back to the codec right
                            // after, so the callback must not keep it.
                            ByteBuffer outputBuffer = outputBuffers[index];
                            outputBuffer.position(bufferInfo.offset);
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                            handleOutput(outputBuffer, bufferInfo.size, bufferInfo);
                            codec.releaseOutputBuffer(index, false);
                        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            outputBuffers = codec.getOutputBuffers();
                        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // Reported when the encoder announces its output format.
                            callback.onVideoStarted();
                        }
                    } catch (InterruptedException e) {
                        LogUtil.w(e.toString());
                        started = false;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Clearing started and interrupting the thread unblocks take(). The join waits at most one
     * second, then the codec is stopped and released.
     */
    public void stop() {
        started = false;
        try {
            if (thread != null) {
                thread.interrupt();
                thread.join(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (inputQueue != null) {
            inputQueue.clear();
        }
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    private void handleOutput(final ByteBuffer outputBuffer, int size, final MediaCodec.BufferInfo bufferInfo) {
        try {
            // getInt reads the first four bytes as a big-endian int and moves the position forward
            // by four. A mismatch drops the buffer with no callback, and so does any exception in
            // this method. onH264Data therefore gets the buffer positioned after those four bytes,
            // while bufferInfo.offset and size are unchanged.
            int header = outputBuffer.getInt();
            if (header != 16777216) {
                throw new RuntimeException();
            }
            // flags is compared for equality, so a buffer with the config flag plus any other bit
            // takes the data branch.
            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {//为SPS和PPS
                if (pps != null && sps != null) {
                    return;
                } else {
                    // SPS and PPS come from the output format's csd-0 and csd-1, each with its
                    // first four bytes skipped. For example, a 14-byte csd-0 yields a 10-byte sps.
                    MediaFormat mediaFormat = codec.getOutputFormat();
                    ByteBuffer csd0 = mediaFormat.getByteBuffer("csd-0");
                    ByteBuffer csd1 = mediaFormat.getByteBuffer("csd-1");
                    sps = new byte[csd0.capacity() - 4];
                    csd0.position(4);
                    csd0.get(sps, 0, sps.length);
                    pps = new byte[csd1.capacity() - 4];
                    csd1.position(4);
                    csd1.get(pps, 0, pps.length);
                    callback.onSpsPps(sps, pps);
                }
            } else {
                int type = bufferInfo.flags % 8;
                // Runs for every data buffer but is limited to one request per second.
                requestSyncFrame();
                callback.onH264Data(outputBuffer, bufferInfo);
            }
        } catch (Exception ignored) {
        }
    }

    private void requestSyncFrame() {
        // Acts only on API 23 and later, and only 1000 ms or more after the last request. For
        // example, with the last request at 5000 ms, a call at 5999 does nothing and one at 6000
        // sends. An IllegalStateException from setParameters is ignored.
        if (Build.VERSION.SDK_INT >= 23 && System.currentTimeMillis() - lastSyncTimeMs >= 1000) {
            lastSyncTimeMs = System.currentTimeMillis();
            Bundle param = new Bundle();
            param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 1);
            try {
                codec.setParameters(param);
            } catch (IllegalStateException e) {
            }
        }
    }

}
