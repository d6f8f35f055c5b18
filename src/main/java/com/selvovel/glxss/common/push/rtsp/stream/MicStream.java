/*
 * Captures microphone PCM with AudioRecord and encodes it to AAC-LC with MediaCodec, passing
 * encoded buffers to an onStreamDataCallback. startRecord configures and starts the codec, then
 * starts two threads that share it: AudioRecordThread reads PCM into codec input buffers, and
 * EncodeOutputThread drains encoded output. Two volatile flags chain the shutdown. stop clears
 * recording, and the record thread then releases the AudioRecord and clears encoding. The encode
 * thread then leaves its loop and stops and releases the codec.
 */
package com.selvovel.glxss.common.push.rtsp.stream;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import com.selvovel.glxss.common.utils.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MicStream {
    private MediaCodec codec;
    private AudioRecord audioRecord;
    private int sampleRate;
    private AudioRecordThread recordThread;
    private int channelCount;
    private onStreamDataCallback callback;
    /**
     * Read by the record loop; cleared by stop or by the record thread's interrupt.
     */
    private volatile boolean recording;
    private long startTimeUs;
    /**
     * Set before the encode thread starts so its loop runs at once; cleared by the record thread's
     * finally.
     */
    private volatile boolean encoding;
    private EncodeOutputThread encodeThread;
    /**
     * Reused for every output dequeue and used only by the encode thread.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Refreshed on INFO_OUTPUT_BUFFERS_CHANGED; indexes from dequeueOutputBuffer point into this
     * array.
     */
    private ByteBuffer[] outputBuffers;

    private static final String logTag = MicStream.class.getName();

    public MicStream(int sampleRate, int channelCount, onStreamDataCallback callback) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.callback = callback;
    }

    /**
     * Any failure inside startRecord is logged there and does not reach the caller.
     */
    public void start() throws IOException {
        startRecord();
    }

    public void startRecord() {
        try {
            // audio/mp4a-latm is the AAC mime type. Input buffers hold at most 1920 bytes, and
            // each read below fills at most 1024.
            codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
            format.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1920);

            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();

            // Input and output timestamps are microseconds since this point.
            startTimeUs = System.nanoTime() / 1000;
            encoding = true;
            encodeThread = new EncodeOutputThread();
            encodeThread.start();

            recording = true;
            recordThread = new AudioRecordThread();
            recordThread.start();
        } catch (Exception e) {
            LogUtil.e(logTag, "startRecord", e);
            // Before encoding is set, no encode thread owns the codec, so it is released here.
            // After that, the encode thread's finally releases it.
            if (!encoding && codec != null) {
                codec.release();
                codec = null;
            }
        }
    }

    /**
     * Drains encoded AAC until encoding is cleared, then stops and releases the codec itself.
     */
    public class EncodeOutputThread extends Thread {

        private EncodeOutputThread() {
        }

        /**
         * Clears the loop flag first, so the loop ends at its next check, within the 100 ms
         * dequeue timeout.
         */
        @Override
        public void interrupt() {
            encoding = false;
            super.interrupt();
        }

        @Override
        public void run() {
            outputBuffers = codec.getOutputBuffers();
            try {
                while (encoding) {
                    int index = codec.dequeueOutputBuffer(bufferInfo, 100000);
                    if (index >= 0) {
                        ByteBuffer outputBuffer = outputBuffers[index];
                        // Codec-config buffers are released without a callback. Every other buffer
                        // gets a timestamp taken at output time, which replaces the codec's value.
                        if (bufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                            bufferInfo.presentationTimeUs = System.nanoTime() / 1000 - startTimeUs;
                            callback.onAACData(outputBuffer, bufferInfo);
                        }
                        codec.releaseOutputBuffer(index, false);
                    } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        outputBuffers = codec.getOutputBuffers();
                    } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        callback.onAudioStarted();
                    } else if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        LogUtil.e(logTag, "Message: " + index);
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, "mMediaCodec error:" + e.toString());
            } finally {
                if (null != codec) {
                    LogUtil.i(logTag, "Record___Read finally mMediaCodec release");
                    codec.stop();
                    codec.release();
                    codec = null;
                }
                // Calling interrupt on itself clears encoding in case the loop ended through an
                // exception.
                interrupt();
            }
        }
    }

    /**
     * Owns the AudioRecord: creates it, feeds PCM to the codec, and releases it when recording
     * ends.
     */
    public class AudioRecordThread extends Thread {

        private AudioRecordThread() {
            super("AACRecoder");
        }

        @Override
        public void interrupt() {
            recording = false;
            super.interrupt();
        }

        @Override
        public void run() {
            super.run();
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            try {
                //根据定义好的几个配置，来获取合适的缓冲大小
                //给recorder分配缓冲区
                int bufferSize = 25600;
                // Records stereo only when exactly two channels are asked for; any other count
                // records mono.
                int channelConfig = channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
                // A minimum of 25600 or below keeps the default. A larger one is rounded up to the
                // next multiple of 1024 and doubled; for example, 30000 gives (29+1)*1024*2 =
                // 61440.
                if (minBufferSize > bufferSize) {
                    bufferSize = (minBufferSize / 1024 + 1) * 1024 * 2;
                }
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                audioRecord.startRecording();
                // Fetched once after codec.start and indexed by dequeueInputBuffer.
                ByteBuffer[] inputBuffers = codec.getInputBuffers();
                while (recording) {
                    // Waits up to 10 ms; a negative index simply retries while recording is set.
                    int inputBufferIndex = codec.dequeueInputBuffer(10000);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                        inputBuffer.clear();

                        // Reads up to 1024 bytes of 16-bit PCM straight into the codec
                        // buffer.
                        int size = audioRecord.read(inputBuffer, 1024);
                        // On these read errors this index is queued back empty.
                        if (size == AudioRecord.ERROR_INVALID_OPERATION || size == AudioRecord.ERROR_BAD_VALUE) {
                            LogUtil.i(logTag, "sent input EOS (with zero-length frame)");
                            codec.queueInputBuffer(inputBufferIndex, 0, 0, System.nanoTime() / 1000 - startTimeUs, 0);
                        } else {
                            long pts = System.nanoTime() / 1000 - startTimeUs;
                            // If stop ran during the read, this buffer is sent empty with
                            // END_OF_STREAM, and the data just read is discarded.
                            if (!recording) {
                                LogUtil.i(logTag, "queueInputBuffer end");
                                codec.queueInputBuffer(inputBufferIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            } else {
                                codec.queueInputBuffer(inputBufferIndex, 0, size, pts, 0);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(logTag, "Record___Error!!!!!：" + e.toString());
            } finally {
                // Clearing encoding ends the encode thread, which then stops and releases the
                // codec.
                encoding = false;
                if (null != audioRecord) {
                    LogUtil.i(logTag, "Record___Read finally mAudioRecord release");
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
                // Calling interrupt on itself clears recording if the loop ended through an
                // exception.
                interrupt();
            }
        }
    }

    /**
     * Only clears the flag and drops the thread reference. The threads release the recorder and
     * codec on their own, so they may still be running when this returns.
     */
    public void stop() {
        recording = false;
        recordThread = null;
    }
}
