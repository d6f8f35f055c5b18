/*
 * Records video and, when the stream has audio channels, audio into one file through
 * RecordController. prepare must come first: it sets up an H.264 encoder fed through its own input
 * Surface and, if mAudioChannel is above zero, an AAC encoder. start opens the recording and
 * launches two threads. One drains encoded video into the controller. The other reads the
 * microphone, passes raw PCM to the AudioCallback, encodes it and hands the output on. The shared
 * running flag ends both threads. stop clears it, joins the threads, closes the recording and
 * releases the codecs and the surface.
 */
package com.selvovel.glxss.common.push.record;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.view.Surface;

import com.selvovel.glxss.common.push.StreamParam;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records an MP4: the camera draws into the H.264 encoder's input surface, the microphone's PCM is AAC
 * encoded, and RecordController muxes both. The raw PCM also goes to the audio callback.
 */
public class MP4RecordClient {

    public interface AudioCallback {
        void init(int dataLen);

        void onData(byte[] data, int dataLen);
    }

    private final RecordController controller = new RecordController();
    private StreamParam param;
    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private Surface encodeSurface;
    private AudioCallback audioCallback;
    private volatile boolean running;
    private Thread videoThread;
    private Thread audioThread;
    private String videoPath;

    public boolean prepare(StreamParam streamParam) {
        param = streamParam;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, param.width, param.height);
            // COLOR_FormatSurface means frames arrive through the input surface made below, not
            // through input buffers.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, param.videoBitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, param.frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // Must be called after configure and before start; callers draw frames into this
            // surface.
            encodeSurface = videoEncoder.createInputSurface();
            if (param.mAudioChannel > 0) {
                MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, param.samplingRate, param.mAudioChannel);
                audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audio.setInteger(MediaFormat.KEY_BIT_RATE, param.audioBitRate);
                audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audioEncoder.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            release();
            return false;
        }
    }

    public Surface getEncodeSurface() {
        return encodeSurface;
    }

    public void setAudioCallback(AudioCallback callback) {
        audioCallback = callback;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void start(String path, RecordController.Listener listener) throws IOException {
        videoPath = path;
        // Tells the controller whether to expect an audio track, based on whether prepare built an
        // audio encoder.
        controller.setAudioEnabled(audioEncoder != null);
        controller.startRecord(path, listener);
        running = true;
        videoEncoder.start();
        videoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drain(videoEncoder, true);
            }
        }, "MP4RecordVideo");
        videoThread.start();
        if (audioEncoder != null) {
            audioEncoder.start();
            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    recordAudio();
                }
            }, "MP4RecordAudio");
            audioThread.start();
        }
    }

    private void drain(MediaCodec codec, boolean video) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (running) {
            // Waits up to 10 ms for output; any other negative code, such as try-again, just loops
            // back to check running.
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (video) {
                    controller.setVideoFormat(codec.getOutputFormat());
                } else {
                    controller.setAudioFormat(codec.getOutputFormat());
                }
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if (data != null) {
                    if (video) {
                        controller.recordVideo(data, info);
                    } else {
                        controller.recordAudio(data, info);
                    }
                }
                // Returned only after the controller has used the data; false because there is no
                // surface to render to.
                codec.releaseOutputBuffer(index, false);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void recordAudio() {
        // Two channels map to stereo input, and any other count maps to mono.
        int channelConfig = param.mAudioChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int size = AudioRecord.getMinBufferSize(param.samplingRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // A non-positive size is an error code from getMinBufferSize, so audio capture is skipped.
        if (size <= 0) {
            return;
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, param.samplingRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, size);
        byte[] pcm = new byte[size];
        if (audioCallback != null) {
            audioCallback.init(size);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            record.startRecording();
            while (running) {
                int read = record.read(pcm, 0, pcm.length);
                if (read <= 0) {
                    continue;
                }
                if (audioCallback != null) {
                    audioCallback.onData(pcm, read);
                }
                // Waits up to 10 ms for an input buffer; if none is free, this chunk goes to the
                // callback but is not encoded.
                int in = audioEncoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buffer = audioEncoder.getInputBuffer(in);
                    buffer.clear();
                    buffer.put(pcm, 0, read);
                    // The timestamp is in microseconds: 5,000,000,000 ns becomes 5,000,000 µs.
                    audioEncoder.queueInputBuffer(in, 0, read, System.nanoTime() / 1000, 0);
                }
                int out;
                // Takes all ready output without waiting (timeout 0) after each input, so encoded
                // audio is handed to the controller on this thread.
                while ((out = audioEncoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        controller.setAudioFormat(audioEncoder.getOutputFormat());
                    } else if (out >= 0) {
                        controller.recordAudio(audioEncoder.getOutputBuffer(out), info);
                        audioEncoder.releaseOutputBuffer(out, false);
                    }
                }
            }
        } catch (RuntimeException ignored) {
        } finally {
            record.release();
        }
    }

    public void pauseRecord() {
        controller.pauseRecord();
    }

    public void resumeRecord() {
        controller.resumeRecord();
    }

    public void stop() {
        running = false;
        // Each wait is capped at one second, and the controller stops only after both joins.
        joinQuietly(videoThread);
        joinQuietly(audioThread);
        controller.stopRecord();
        release();
    }

    private static void joinQuietly(Thread thread) {
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void release() {
        // stop can throw on a codec that never started, as after a failed prepare; release runs
        // either way.
        for (MediaCodec codec : new MediaCodec[]{videoEncoder, audioEncoder}) {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (RuntimeException ignored) {
                }
                codec.release();
            }
        }
        // Clearing the fields turns a second release into a no-op for the codecs.
        videoEncoder = null;
        audioEncoder = null;
        if (encodeSurface != null) {
            encodeSurface.release();
            encodeSurface = null;
        }
    }
}
