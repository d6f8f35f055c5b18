/*
 * Encoder threads pass samples to recordVideo and recordAudio, while a controlling thread calls
 * start, pause, resume and stop. Every public method locks the instance, so all of them share the
 * muxer, the track indexes and the pause totals. Whichever of startRecord, setVideoFormat or
 * setAudioFormat supplies the last piece the muxer needs also starts it, and write accepts samples
 * only after that. Each status change reaches the listener while the lock is held.
 */
package com.selvovel.glxss.common.push.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes encoded video (and audio) samples into an MP4 file, with pause and resume: samples that arrive
 * while paused are dropped and the time spent paused is taken out of the later timestamps.
 */
public class RecordController {

    public enum Status {
        STARTED, RECORDING, PAUSED, RESUMED, STOPPED
    }

    public interface Listener {
        void onStatusChange(Status status);
    }

    private MediaMuxer muxer;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted;
    private boolean audioEnabled;
    private Status status = Status.STOPPED;
    private Listener listener;
    /**
     * Wall-clock microseconds at which the current pause began; it is -1 until the first pause of
     * a recording.
     */
    private long pausedAtUs = -1;
    private long pausedTotalUs;

    /** With audio enabled, the muxer starts only once both the video and the audio format are known. */
    public synchronized void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public synchronized void setVideoFormat(MediaFormat format) {
        videoFormat = format;
        startMuxerIfReady();
    }

    public synchronized void setAudioFormat(MediaFormat format) {
        audioFormat = format;
        startMuxerIfReady();
    }

    public synchronized void startRecord(String path, Listener listener) throws IOException {
        this.listener = listener;
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        pausedTotalUs = 0;
        pausedAtUs = -1;
        setStatus(Status.STARTED);
        startMuxerIfReady();
    }

    private void startMuxerIfReady() {
        // Video is always required, and audio only when it is enabled. An audio format set while
        // audio is disabled still gets a track here.
        if (muxer == null || muxerStarted || videoFormat == null || (audioEnabled && audioFormat == null)) {
            return;
        }
        videoTrack = muxer.addTrack(videoFormat);
        if (audioFormat != null) {
            audioTrack = muxer.addTrack(audioFormat);
        }
        // MediaMuxer needs every track added before start, so no track can join once this runs.
        muxer.start();
        muxerStarted = true;
        setStatus(Status.RECORDING);
    }

    public synchronized void recordVideo(ByteBuffer data, MediaCodec.BufferInfo info) {
        write(videoTrack, data, info);
    }

    public synchronized void recordAudio(ByteBuffer data, MediaCodec.BufferInfo info) {
        write(audioTrack, data, info);
    }

    private void write(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!muxerStarted || track < 0 || status == Status.PAUSED || info.size == 0
                || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        MediaCodec.BufferInfo shifted = new MediaCodec.BufferInfo();
        // For example, after a pause of 2,500,000 µs, a sample stamped 13,000,000 is written at
        // 10,500,000.
        shifted.set(info.offset, info.size, info.presentationTimeUs - pausedTotalUs, info.flags);
        muxer.writeSampleData(track, data, shifted);
    }

    public synchronized void pauseRecord() {
        if (status == Status.RECORDING || status == Status.RESUMED) {
            pausedAtUs = System.nanoTime() / 1000;
            setStatus(Status.PAUSED);
        }
    }

    public synchronized void resumeRecord() {
        if (status == Status.PAUSED) {
            // Adds this pause's length: paused at 10,000,000 and resumed at 12,500,000 adds
            // 2,500,000.
            pausedTotalUs += System.nanoTime() / 1000 - pausedAtUs;
            setStatus(Status.RESUMED);
            // The listener sees RESUMED and then RECORDING; the status rests at RECORDING, so a
            // later pause is accepted.
            setStatus(Status.RECORDING);
        }
    }

    public synchronized void stopRecord() {
        if (muxer != null) {
            // An IllegalStateException from stop or release is ignored, so the fields below are
            // still reset.
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            } catch (IllegalStateException ignored) {
            }
            muxer = null;
        }
        // The formats are kept, so the next startRecord starts the muxer at once if they are still
        // set.
        muxerStarted = false;
        videoTrack = -1;
        audioTrack = -1;
        setStatus(Status.STOPPED);
    }

    public synchronized Status getStatus() {
        return status;
    }

    private void setStatus(Status status) {
        this.status = status;
        if (listener != null) {
            listener.onStatusChange(status);
        }
    }
}
