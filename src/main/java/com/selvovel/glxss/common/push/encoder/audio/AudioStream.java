/*
 * Captures microphone PCM on one thread and encodes it to AAC with MediaCodec, while a second
 * thread drains the encoded frames and passes them to the registered callback. The two threads
 * share the codec and two volatile flags. startRecord configures and starts the codec, then
 * launches the encode thread, then the record thread. stop clears recording, so the record loop
 * ends. The record thread's finally block clears encoding, which ends the drain loop. The encode
 * thread's finally block then stops and releases the codec. The callback should be set before
 * startRecord, because the drain loop calls it for every data frame.
 */
package com.selvovel.glxss.common.push.encoder.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.selvovel.glxss.common.push.StreamParam;
import com.selvovel.glxss.common.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 录制音频 + AAC编码
 */
public class AudioStream {
    /**
     * Looks up the fixed 48000 Hz rate once at class load; with the table below this is 3.
     */
    private static final int sampleRateIndex = getSampleRateIndex(48000);

    //完成AAC编码
    private MediaCodec mediaCodec;
    private AudioRecord audioRecord;

    private Thread encodeThread;
    private MediaFormat outputFormat;
    private ByteBuffer[] codecOutputBuffers;  //audioBuffers
    /**
     * One BufferInfo is reused for every dequeue, so the callback sees it overwritten on the next
     * frame.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private onAACDataCallback callback;
    public interface onAACDataCallback {
        void onAACData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
    }

    // 上一帧的时间戳，保证输出的PTS不会倒退
    private long lastPresentationTimeUs = 0;

    /**
     * Wall-clock microseconds, raised to the last emitted PTS if the clock reads earlier. For
     * example, last 5000 and now 4990 gives 4990 + (5000 - 4990) = 5000.
     */
    public long getPTSUs() {
        long result = System.nanoTime() / 1000;
        if (result < lastPresentationTimeUs)
            result += (lastPresentationTimeUs - result);
        return result;
    }

    // 录音线程
    private RecordThread recordThread;

    private StreamParam streamParam;

    /**
     * Volatile because each flag is written on one thread and polled in the other thread's loop.
     */
    private volatile boolean recording;
    private volatile boolean encoding;

    public AudioStream(StreamParam streamParam) {
        this.streamParam = streamParam;
    }

    /**
     * True only while both the capture loop and the drain loop are meant to run.
     */
    public boolean isStarted(){
        return (recording && encoding);
    }

    public void setmCallBack(onAACDataCallback mCallBack) {
        this.callback = mCallBack;
    }

    public void startRecord(){
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, streamParam.audioBitRate);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, streamParam.mAudioChannel);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, streamParam.samplingRate);
            //声音质量
            LogUtil.e("AACAudioStream","The sameplingRate");
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // Caps one input buffer at 1920 bytes; the record loop reads at most 1024 bytes into
            // each one.
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1920);
            mediaCodec.configure(mediaFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE
            );

            mediaCodec.start();
            // encoding is set before the threads start so the drain loop runs immediately; it also
            // tells the catch block below who owns the codec.
            encoding = true;
            encodeThread = new EncodeThread();
            encodeThread.start();

            recording = true;
            recordThread = new RecordThread();
            recordThread.start();
        } catch (Exception e) {
            LogUtil.e("AACAudioStream","startRecord",e);
            // Releases here only when encoding is still false, meaning the codec never reached
            // start. Once the encode thread exists, its finally block releases the codec instead.
            if (mediaCodec != null && !encoding) {
                mediaCodec.release();
                mediaCodec = null;
            }
        }
    }

    public void stop(){
        LogUtil.i("AACAudioStream","ACC stop");
        // Only signals the record loop; the codec and AudioRecord are released later by the two
        // threads' finally blocks.
        recording = false;
        recordThread = null;
    }

    /**
     * Maps a rate to its index in the listed table, from 88200 → 1 down to 7350 → 12; any unlisted
     * rate returns 0.
     */
    private static int getSampleRateIndex(int sampleRate) {
        int sampleRateIndex;
        switch (sampleRate) {
            case 88200:
                sampleRateIndex = 1;
                break;
            case 64000:
                sampleRateIndex = 2;
                break;
            case 48000:
                sampleRateIndex = 3;
                break;
            case 44100:
                sampleRateIndex = 4;
                break;
            case 32000:
                sampleRateIndex = 5;
                break;
            case 24000:
                sampleRateIndex = 6;
                break;
            case 22050:
                sampleRateIndex = 7;
                break;
            case 16000:
                sampleRateIndex = 8;
                break;
            case 12000:
                sampleRateIndex = 9;
                break;
            case 11025:
                sampleRateIndex = 10;
                break;
            case 8000:
                sampleRateIndex = 11;
                break;
            case 7350:
                sampleRateIndex = 12;
                break;
            default:
                sampleRateIndex = 0;
        }
        return sampleRateIndex;
    }

    public class EncodeThread extends Thread {
        private EncodeThread() {
        }

        @Override
        public void interrupt() {
            // Clearing the flag makes a running drain loop exit at its next check.
            encoding = false;
            super.interrupt();
        }

        @Override
        public void run() {
            // Before Lollipop, output buffers come as an array that must be refetched on
            // INFO_OUTPUT_BUFFERS_CHANGED; later versions fetch per index.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                codecOutputBuffers = mediaCodec.getOutputBuffers();
            }

            try {
                ByteBuffer outputBuffer;

                ByteBuffer adtsBuffer = ByteBuffer.allocateDirect(1024).order(ByteOrder.nativeOrder());

                while (encoding) {
                    // The 10 ms timeout lets the loop recheck encoding even when no frames arrive.
                    int eobIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
                    switch (eobIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            codecOutputBuffers = mediaCodec.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            // Held on the outer instance so other code locking it sees a complete
                            // outputFormat.
                            synchronized (AudioStream.this) {
                                LogUtil.i("AACAudioStream","output format changed...");
                                outputFormat = mediaCodec.getOutputFormat();
                            }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            if (eobIndex < 0) {
                                LogUtil.e("AACAudioStream","Message: " + eobIndex);
                            } else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                                mediaCodec.releaseOutputBuffer(eobIndex, false);
                                break;
                            } else {
                                adtsBuffer.clear();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    outputBuffer = mediaCodec.getOutputBuffer(eobIndex);
                                } else {
                                    outputBuffer = codecOutputBuffers[eobIndex];
                                }

                                // Replaces the codec's timestamp with wall-clock time, clamped so
                                // it never goes below the previous frame's.
                                bufferInfo.presentationTimeUs = getPTSUs();
                                callback.onAACData(outputBuffer, bufferInfo);
                                lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                                // 重置buffer读取条件
                                outputBuffer.clear();
                                adtsBuffer.flip();
                                // Hands the buffer back to the codec, so the callback must finish
                                // with the ByteBuffer before it returns.
                                mediaCodec.releaseOutputBuffer(eobIndex, false);
                            }
                            break;
                    }

                }
            } catch (Exception e) {
                Log.e("AACAudioStream", "mMediaCodec error:" + e.toString());
            } finally {

                // Runs on any exit, whether the flag cleared or an exception was thrown, so the
                // codec is stopped and released exactly here.
                if (mediaCodec != null) {
                    LogUtil.i("AACAudioStream","Record___Read finally mMediaCodec release");
                    mediaCodec.stop();
                    mediaCodec.release();
                    mediaCodec = null;
                }
                interrupt();
            }
        }
    }

    public class RecordThread extends Thread {
        private RecordThread() {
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
            // Raises this thread to audio priority so capture keeps pace with the microphone.
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

            try {
                int channelConfig = streamParam.mAudioChannel == 2
                    ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
                int minBufferSize = AudioRecord.getMinBufferSize(streamParam.samplingRate,
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT);
                // Uses 25600 bytes unless the device minimum is larger. For example, a minimum of
                // 30000 gives ((30000 / 1024) + 1) * 1024 * 2 = 30 * 2048 = 61440.
                int recordBufferSize = 25600;
                if (recordBufferSize< minBufferSize) {
                    recordBufferSize = ((minBufferSize / 1024) + 1) * 1024 * 2;
                }
                // Captures 16-bit PCM at the rate and channel count given by streamParam.
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    streamParam.samplingRate,
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT,
                    recordBufferSize);
                audioRecord.startRecording();

                // Fetched once; indices from dequeueInputBuffer address this array.
                ByteBuffer[] codecInputBuffers = mediaCodec.getInputBuffers();
                while (recording) {
                    // A negative index means no free input buffer within 10 ms, and the loop
                    // simply retries.
                    int inputBufferIndex = mediaCodec.dequeueInputBuffer(10000);
                    if (inputBufferIndex >= 0) {
                        codecInputBuffers[inputBufferIndex].clear();
                        // Reads up to 1024 bytes of 16-bit PCM; in mono that is 512 samples.
                        int bufferReadResult = audioRecord.read(codecInputBuffers[inputBufferIndex], 1024);
                        // A failed read is logged, its input buffer is queued back empty and the
                        // loop tries again with a new input buffer.
                        if (bufferReadResult == AudioRecord.ERROR_BAD_VALUE || bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION) {
                            LogUtil.i("AACAudioStream","sent input EOS (with zero-length frame)");
                            mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, getPTSUs(), 0);
                        } else {
                            // Reached when stop ran during the read. The buffer is queued as a
                            // zero-length end-of-stream frame, and the loop then exits.
                            if (!recording) {
                                LogUtil.i("AACAudioStream","queueInputBuffer end");
                                //逻辑到这里，说明录制结束，此处录制一个0长度的空帧，标记一下当前是数据流的结束
                                mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0,
                                    getPTSUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            } else {
                                mediaCodec.queueInputBuffer(inputBufferIndex, 0, bufferReadResult,
                                    getPTSUs(), 0);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("AACAudioStream","Record___Error!!!!!：" + e.toString());
            } finally {
                // Ending the drain loop here makes the encode thread stop and release the codec
                // after capture has stopped.
                encoding = false;
                if (audioRecord != null) {
                    LogUtil.i("AACAudioStream","Record___Read finally mAudioRecord release");
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
                interrupt();
            }
        }
    }
}
