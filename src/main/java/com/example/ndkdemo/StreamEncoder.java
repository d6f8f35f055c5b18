/*
 * Turns encoded camera video and optional microphone audio into frames handed to the native
 * streaming layer through JniUtils.JYzarpdSendAVFrame. prepareStream must run before start,
 * because it creates the VideoEncoder that start, inputYUVData and getEncodeSurface use. Once
 * running, the encoder calls back into onSpsPps and getVideoData. Those callbacks copy bytes out
 * of the codec buffers, request a key frame every four seconds, and forward each frame with a
 * key-frame flag and a nanosecond timestamp. PCM from the microphone arrives in inputPCMData and
 * is G711-encoded before being sent as the audio stream.
 */
package com.example.ndkdemo;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovel.glxss.common.push.StreamParam;
import com.selvovel.glxss.common.push.encoder.audio.GetAacData;
import com.selvovel.glxss.common.push.encoder.audio.GetMicrophoneData;
import com.selvovel.glxss.common.push.encoder.video.GetVideoData;
import com.selvovel.glxss.common.push.encoder.video.VideoEncoder;
import com.selvovel.glxss.common.push.encoder.video.input.Frame;
import com.selvovel.glxss.common.push.encoder.video.utils.FormatVideoEncoder;
import com.selvovel.glxss.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class StreamEncoder implements GetVideoData, GetAacData, GetMicrophoneData {
    private VideoEncoder videoEncoder;
    private StreamParam param;
    private MicrophoneUtil mMicrophoneUtil;
    /**
     * Holds the most recent SPS bytes followed by the PPS bytes, rebuilt on every onSpsPps call.
     */
    byte[] spspps;
    /**
     * Wall-clock time in milliseconds of the last forced key frame. Because it starts at 0, the
     * first updateFrame call on API 23+ always forces one.
     */
    private long timestamp = 0;

    /**
     * Renders each byte as two lowercase hex digits. For example, bytes {10, -1} give "0aff".
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 255 maps negative bytes into 0..255, so -1 becomes 255 ("ff") instead
            // of a sign-extended negative int.
            int i = b & 255;
            String s = Integer.toHexString(i);
            // toHexString drops leading zeros, so single digits are padded. For example, 10 gives
            // "a", which becomes "0a".
            if (s.length() == 1) {
                s = "0" + s;
            }
            buf.append(s);
        }
        return buf.toString();
    }

    private void init() {
        if (param.mAudioChannel == -1) {
            videoEncoder = new VideoEncoder(StreamEncoder.this);
        } else {
            videoEncoder = new VideoEncoder(StreamEncoder.this);
        }
    }

    public void addOvlerly(View view) {
    }

    /**
     * Called once per encoded video frame, so key frames are forced on a timer rather than per
     * frame. On API levels below 23 nothing is requested.
     */
    private void updateFrame() {
        if (Build.VERSION.SDK_INT >= 23) {
            long Interval = System.currentTimeMillis() - timestamp;
            // 0.5f * 8000 evaluates to 4000 ms. If frames arrive at t=0 s, 1 s, ... 5 s after a
            // forced frame, the next request fires at the 4 s frame.
            long maxTime = (long) (0.5f * 8000);         //每隔4秒强制请求一次关键帧
            if (Interval >= maxTime) {
                timestamp = System.currentTimeMillis();
                videoEncoder.forceSyncFrame();
            }
        }
    }

    /**
     * Each call starts a new thread that writes the buffer under external storage, so the write
     * finishes after this method returns. The lock covers only thread creation. If storage is not
     * mounted or the directory cannot be created, nothing is written and no error is reported.
     */
    public static synchronized void writeFileToSDCard(@NonNull final byte[] buffers, @Nullable final String filePath, @Nullable final String fileName, final boolean isContinue, final boolean isChange) {
        Thread t = new Thread() {
            RandomAccessFile rf = null;
            FileOutputStream os = null;

            @Override
            public void run() {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdDir = "";
                    if (TextUtils.isEmpty(filePath)) {
                        //存放在sd卡根目录
                        sdDir = Environment.getExternalStorageDirectory() + File.separator;
                    } else {
                        //SD卡中的文件夹名：filepath
                        sdDir = Environment.getExternalStorageDirectory() + File.separator + filePath + File.separator;
                    }

                    File destDir = new File(sdDir);

                    if (!destDir.exists()) {
                        boolean isMK = destDir.mkdirs();
                        if (!isMK) {
                            return;
                        }
                    }

                    //文件名
                    File file = null;
                    if (TextUtils.isEmpty(fileName)) {
                        // An empty or null fileName falls back to sample.pcm in the chosen
                        // directory.
                        file = new File(sdDir + "sample.pcm");
                    } else {
                        file = new File(sdDir + fileName);
                    }

                    try {
                        // With isContinue set, the file is opened read-write and the buffer is
                        // appended at its current end. Otherwise FileOutputStream truncates and
                        // overwrites it.
                        if (isContinue) {
                            rf = new RandomAccessFile(file, "rw");
                            rf.seek(file.length());
                            rf.write(buffers);
                        } else {
                            os = new FileOutputStream(file);
                            os.write(buffers);
                            os.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (rf != null) {
                                rf.close();
                            }
                            if (os != null) {
                                os.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        t.start();
    }

    @Override
    public void getAacData(ByteBuffer aacBuffer, MediaCodec.BufferInfo info) {
    }

    @Override
    public void onAudioFormat(MediaFormat mediaFormat) {
    }

    @Override
    public void onVideoFormat(MediaFormat mediaFormat) {
    }

    @Override
    public void getVideoData(ByteBuffer h264Buffer, MediaCodec.BufferInfo info) {
        // Copies only the bytes between position and limit. For example, position 0 and limit 1500
        // give a 1500-byte frame. The get also advances the buffer's position to its limit.
        int len = h264Buffer.limit() - h264Buffer.position();
        byte[] frameData = new byte[len];
        h264Buffer.get(frameData);

        updateFrame();

        // The low three bits of flags decide the key-frame argument. MediaCodec's key-frame flag
        // is 1, so flags 1 or 9 send 1, while flags 0 or 2 send 0. The third argument 0 marks
        // video; inputPCMData uses 1 for audio.
        if ((info.flags % 8) == 1) {
            JniUtils.JYzarpdSendAVFrame(frameData, len, 0, 1, System.nanoTime());
        } else {
            JniUtils.JYzarpdSendAVFrame(frameData, len, 0, 0, System.nanoTime());
        }
    }

    /**
     * Keeps param, builds the video encoder and creates the microphone only when an audio channel
     * is requested. The return value reflects only whether the video encoder was prepared.
     */
    public boolean prepareStream(StreamParam param) {
        this.param = param;
        init();

        FormatVideoEncoder formatVideoEncoder = FormatVideoEncoder.SURFACE;
        // NV21 input selects a YUV buffer-fed encoder that receives frames through inputYUVData.
        // Any other type encodes from the Surface returned by getEncodeSurface.
        if (param.mEnCodeType == StreamParam.EnCodeType.NV21) {
            formatVideoEncoder = FormatVideoEncoder.YUV420Dynamical;
        }
        boolean isVideoEncoder = videoEncoder.prepareVideoEncoder(
                param.width,
                param.height,
                param.frameRate,
                param.videoBitRate,
                0,
                true,
                2,
                formatVideoEncoder
        );

        //如果需要音频采集
        if (param.mAudioChannel != -1) {
            // This instance is passed as the GetMicrophoneData sink, so captured PCM comes back
            // through inputPCMData.
            mMicrophoneUtil = new MicrophoneUtil(this);
            mMicrophoneUtil.createMicrophone(
                    param.samplingRate,
                    false,
                    false,
                    false
            );
        }
        return isVideoEncoder;
    }

    @Override
    public void inputPCMData(final byte[] buffer, int offset, int size) {
        // The output array is half the input length. For example, a 2048-byte PCM buffer yields
        // 1024 G711 bytes. The whole buffer array is encoded, starting at index 0.
        byte[] g711_data = new byte[buffer.length/2];
        G711.encode(buffer, 0,  buffer.length, g711_data);
        JniUtils.JYzarpdSendAVFrame(g711_data, g711_data.length ,1, 0, System.nanoTime());
    }

    public void inputYUVData(final Frame frame) {
        // Frames arriving before prepareStream or while the encoder is not running are dropped
        // silently.
        if (null == videoEncoder || !videoEncoder.isRunning()) {
            return;
        }
        videoEncoder.inputYUVData(frame);
    }

    public void onDestroy() {
        if (videoEncoder != null) {
            videoEncoder.stop();
        }
        if (mMicrophoneUtil != null) {
            mMicrophoneUtil.stop();
        }
    }

    /**
     * Returns null until prepareStream has created the encoder.
     */
    public Surface getEncodeSurface() {
        if (videoEncoder != null) {
            return videoEncoder.getInputSurface();
        }
        return null;
    }

    /**
     * Throws NullPointerException if prepareStream has not been called, because videoEncoder is
     * dereferenced unconditionally. Audio capture is started before video.
     */
    public void start() {
        if (mMicrophoneUtil != null) {
            mMicrophoneUtil.start();
        }
        if (!videoEncoder.isRunning()) {
            videoEncoder.start();
        }
    }

    @Override
    public void onSpsPps(ByteBuffer sps, ByteBuffer pps) {
        int spsLength = sps.limit() - sps.position();
        byte[] spsBytes = new byte[spsLength];
        sps.get(spsBytes, 0, spsLength);

        int ppsLength = pps.limit() - pps.position();
        byte[] ppsBytes = new byte[ppsLength];
        pps.get(ppsBytes, 0, ppsLength);

        // The combined array is SPS followed directly by PPS. For example, a 10-byte SPS and a
        // 4-byte PPS give 14 bytes, with the PPS at offset 10.
        spspps = new byte[spsLength + ppsLength];
        System.arraycopy(spsBytes, 0, spspps, 0, spsLength);
        System.arraycopy(ppsBytes, 0, spspps, spsLength, ppsLength);


        LogUtil.i("sps size:" + spspps.length + " pps size:" + bytes2hex(ppsBytes));
        // The SPS and PPS bytes are sent together, flagged like a key frame.
        JniUtils.JYzarpdSendAVFrame(spspps,spspps.length, 0, 1, System.nanoTime());
    }

    @Override
    public void onSpsPpsVps(ByteBuffer sps, ByteBuffer pps, ByteBuffer vps) {

    }
}
