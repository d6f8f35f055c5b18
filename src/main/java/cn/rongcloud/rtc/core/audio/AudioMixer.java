/*
 * Mixes PCM from a decoded audio file, or PCM pushed in through write, into outgoing audio
 * buffers, and can also play that PCM locally. startMix opens an AudioDecoder whose onPcm
 * callbacks fill an AudioBufferStream and, when playback is on, an AudioTrack. The mixer registers
 * with AudioDataDispatcher, so each onAudioBuffer call pulls PCM from that stream, scales it by
 * the mixing volume and either mixes it into the buffer or replaces the buffer. mState gates both
 * paths: only STATE_START lets onAudioBuffer consume, while onPcm keeps writing in STATE_PAUSE and
 * drops data only in STATE_STOP. stop tears down the decoder, stream and track and notifies the
 * listener, and startMix calls it first when a mix is active.
 */
package cn.rongcloud.rtc.core.audio;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Build;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.core.OnAudioBufferAvailableListener;
import cn.rongcloud.rtc.decoder.AudioDecoder;
import cn.rongcloud.rtc.decoder.PcmDataListener;
import cn.rongcloud.rtc.stream.output.AudioDataDispatcher;
import cn.rongcloud.rtc.utils.AudioBufferStream;
import cn.rongcloud.rtc.utils.AudioUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 音频混音器
 */
public class AudioMixer extends RCRTCAudioMixer implements OnAudioBufferAvailableListener, PcmDataListener {

    public static final String TAG = "RongRTCAudioMixer";

    public static final int STATE_START = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_STOP = 2;
    public static final int MIN_VOL = 0;
    public static final int MAX_VOL = 100;

    /**
     * Moves between the three STATE_ constants; stop flips it under the object lock, and the other
     * transitions are plain writes.
     */
    public int mState = STATE_STOP;

    public AudioDecoder mAudioDecoder;
    public Mode mode;

    /**
     * Both volumes stay in MIN_VOL..MAX_VOL because every setter clamps them.
     */
    public int mixingVolume = MAX_VOL;
    public int playbackVolume = MAX_VOL;

    /**
     * Microseconds reported by the decoder; 0 while nothing is loaded, which also forces
     * currentPosition to 0.
     */
    public long totalDurationUs = 0;
    /**
     * Fraction of the file already decoded, from 0 to 1, not a time.
     */
    public float currentPosition = 0;

    public boolean playback = false;

    public AudioTrack mAudioTrack;
    public AudioBufferStream mAudioBufferStream;

    public AudioMixingStateChangeListener audioMixingStateChangeListener;

    public static AudioMixer getInstance() {
        return sInstance;
    }

    public static final AudioMixer sInstance = new AudioMixer();

    @Override
    public float getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getDurationMillis() {
        // Converts microseconds to milliseconds, e.g. 183_500_000 µs gives 183500.
        return (int) (totalDurationUs / 1000);
    }

    @Override
    public int getMixingVolume() {
        return mixingVolume;
    }

    @Override
    public int getPlaybackVolume() {
        return playbackVolume;
    }

    @Override
    public void onAudioBuffer(ByteBuffer buffer, int size, int sampleRate, int channels, int bitWidth) {
        if (mState != STATE_START) {
            return;
        }
        final AudioBufferStream stream = mAudioBufferStream;
        if (stream == null) {
            return;
        }
        // Requests size / (channels * 2), the frame count for 16-bit PCM; e.g. a 1920-byte stereo
        // buffer requests 480.
        byte[] bytes = stream.read(size / (channels * 2));
        // When the stream has nothing ready, the outgoing buffer is left exactly as it came in.
        if (bytes == null) {
            return;
        }
        // The 0–100 mixing volume goes through linearToLog before the samples are scaled, so the
        // loudness change is not linear in the setting.
        AudioUtil.adjustVolumeAsShort(bytes, AudioUtil.linearToLog(mixingVolume));
        switch (mode) {
            case MIX:
                AudioUtil.mixAsShort(bytes, buffer);
                break;
            // REPLACE discards the caller's audio and writes the file PCM from position 0 of the
            // buffer.
            case REPLACE:
                ((Buffer) buffer).clear();
                buffer.put(bytes);
                break;
        }
    }

    @Override
    public void onPcm(byte[] buffer, long timestampUs) {
        if (mState == STATE_STOP) {
            return;
        }
        try {
            // Fraction of the total duration, e.g. a timestamp of 30_000_000 µs in a 120_000_000
            // µs file gives 0.25.
            currentPosition = totalDurationUs == 0 ? 0 : (float) ((double) timestampUs / totalDurationUs);
        } catch (ArithmeticException e) {
            currentPosition = 0;
        }
        // Decoded PCM is queued here for onAudioBuffer to drain later on the dispatcher's thread.
        if (mAudioBufferStream != null) {
            mAudioBufferStream.write(buffer);
        }
        final AudioTrack audioTrack = mAudioTrack;
        // Local playback is a separate copy of the same PCM, and a track IllegalStateException is
        // swallowed so decoding is not interrupted.
        if (playback && audioTrack != null) {
            try {
                // The ByteBuffer overload with write mode 0 (blocking) exists only from API 21, so
                // older devices use the byte-array overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    audioTrack.write(ByteBuffer.wrap(buffer), buffer.length, 0);
                } else {
                    audioTrack.write(buffer, 0, buffer.length);
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void onPcmEnd() {
        stop();
    }

    @Override
    public void pause() {
        // Only a running mix can pause, and resume only leaves the paused state, so neither call
        // can revive a stopped mix.
        if (mState == STATE_START) {
            mState = STATE_PAUSE;
        }
    }

    @Override
    public void resume() {
        if (mState == STATE_PAUSE) {
            mState = STATE_START;
        }
    }

    @Override
    public void seekTo(@FloatRange(from = 0, to = 1) float position) {
        // The fraction becomes microseconds, e.g. 0.5 of 200_000_000 µs seeks to 100_000_000 µs.
        long timeUs = (long) (totalDurationUs * position);
        AudioDecoder decoder = mAudioDecoder;
        if (decoder != null) {
            decoder.seekTo(timeUs);
            // currentPosition changes only when a decoder exists; after write-only input the seek
            // has no effect on it.
            currentPosition = position;
        }
        AudioTrack track = mAudioTrack;
        if (track != null) {
            // Pausing and flushing drops PCM already queued in the track, so local playback jumps
            // along with the decoder instead of finishing old audio.
            track.pause();
            track.flush();
            track.play();
        }
    }

    @Override
    public void setAudioMixingStateChangeListener(AudioMixingStateChangeListener listener) {
        this.audioMixingStateChangeListener = listener;
    }

    @Override
    public void setMixingVolume(@IntRange(from = MIN_VOL, to = MAX_VOL) int mixingVolume) {
        // Out-of-range input is clamped rather than rejected, e.g. 150 becomes 100 and -5 becomes
        // 0.
        this.mixingVolume = Math.max(Math.min(mixingVolume, MAX_VOL), MIN_VOL);
    }

    @Override
    public void setPlayback(boolean playback) {
        this.playback = playback;
    }

    @Override
    public void setPlaybackVolume(@IntRange(from = MIN_VOL, to = MAX_VOL) int playbackVolume) {
        this.playbackVolume = Math.max(Math.min(playbackVolume, MAX_VOL), MIN_VOL);
        AudioTrack audioTrack = mAudioTrack;
        if (audioTrack != null) {
            float maxVolume = AudioTrack.getMaxVolume();
            float minVolume = AudioTrack.getMinVolume();
            // Gain scales linearly over the track's volume span, e.g. volume 50 with a 0.0–1.0
            // span gives 0.5.
            float gain = this.playbackVolume / (float) MAX_VOL * (maxVolume - minVolume);
            audioTrack.setStereoVolume(gain, gain);
        }
    }

    @Override
    public void setVolume(@IntRange(from = MIN_VOL, to = MAX_VOL) int volume) {
        // One value drives both the local track gain and the level mixed into outgoing audio.
        setPlaybackVolume(volume);
        setMixingVolume(volume);
    }

    @Override
    public boolean startMix(String filePath,
                            Mode mode,
                            boolean playback,
                            int repeatTimes) {
        // Restarting over an active mix stops it first, which fires onMixEnd for the old one.
        if (mState != STATE_STOP) {
            stop();
        }
        this.mode = mode;

        this.playback = playback;

        AudioDecoder decoder = new AudioDecoder();
        RongRTCEngine rongRTCEngine = RongRTCEngine.getInstance();
        Context context = rongRTCEngine.getContext();
        // Returning false here leaves mode and playback already updated but the state still STOP.
        if (context == null) {
            return false;
        }
        if (!decoder.open(filePath, context)) {
            return false;
        }
        AudioTrack audioTrack = AudioUtil.createAudioTrack(decoder.getAudioFormat(), 0);
        // The field is set before the null check, so a failed create leaves mAudioTrack null and
        // the decoder is closed before returning.
        mAudioTrack = audioTrack;
        if (audioTrack == null) {
            decoder.close();
            return false;
        }
        float maxVolume = AudioTrack.getMaxVolume();
        float minVolume = AudioTrack.getMinVolume();
        float gain = playbackVolume / (float) MAX_VOL * (maxVolume - minVolume);
        // Starts the new track at the current playback volume, matching what setPlaybackVolume
        // would apply.
        audioTrack.setStereoVolume(gain, gain);

        currentPosition = 0f;
        totalDurationUs = decoder.getDurationUs();
        // The stream takes the decoder's rate, channel count and bit width as input, the engine's
        // buffer size, and 2 output channels when the engine config is stereo, otherwise 1.
        mAudioBufferStream = new AudioBufferStream(decoder.getSampleRate(),
                decoder.getChannelCount(),
                decoder.getBitWidth(),
                rongRTCEngine.getConfig().getBufferSize(),
                rongRTCEngine.getConfig().isStereo() ? 2 : 1,
                2);

        // The listener is attached before start so the first decoded PCM already reaches onPcm.
        decoder.setPcmDataListener(this);
        decoder.setLoopCount(repeatTimes);
        decoder.start();
        mAudioDecoder = decoder;

        // Registration comes before STATE_START, and onAudioBuffer returns early until the state
        // changes, so early callbacks are harmless.
        AudioDataDispatcher.getInstance().register(this);
        mState = STATE_START;
        return true;
    }

    @Override
    public void stop() {
        boolean stopping;
        // Flipping the state under the lock makes only one caller perform teardown when onPcmEnd
        // and a user stop race.
        synchronized (this) {
            stopping = mState != STATE_STOP;
            mState = STATE_STOP;
        }
        if (stopping) {
            AudioDataDispatcher.getInstance().unregister(this);

            if (mAudioDecoder != null) {
                mAudioDecoder.close();
            }
            // mAudioBufferStream is set before STATE_START in both startMix and write, so it
            // exists whenever the state was not STOP.
            mAudioBufferStream.release();
            if (mAudioTrack != null) {
                mAudioTrack.pause();
                mAudioTrack.release();
            }
            // The listener is notified before the fields are cleared.
            if (audioMixingStateChangeListener != null) {
                audioMixingStateChangeListener.onMixEnd();
            }
            mAudioDecoder = null;
            mAudioBufferStream = null;
            mAudioTrack = null;
            totalDurationUs = 0;
            currentPosition = 0;
        }
    }

    @Override
    public void write(byte[] buffer, int sampleRate, int channels, int bitWidth, int volume, Mode mode) {
        // Each call clamps the volume into the mixing volume and overrides the mode.
        mixingVolume = Math.max(MIN_VOL, Math.min(100, volume));
        this.mode = mode;
        if (mAudioBufferStream == null) {
            // Only the first call creates the stream, registers with the dispatcher and creates a
            // track, so later calls just append, and their format arguments are not used.
            mAudioBufferStream = new AudioBufferStream(sampleRate,
                    channels,
                    bitWidth,
                    RongRTCEngine.getInstance().getConfig().getBufferSize(),
                    RongRTCEngine.getInstance().getConfig().isStereo() ? 2 : 1,
                    2);
            AudioDataDispatcher.getInstance().register(this);
            mState = STATE_START;
            mAudioTrack = AudioUtil.createAudioTrack(sampleRate, channels, bitWidth, 0);
        }


        mAudioBufferStream.write(buffer);
    }

    @Override
    public int getDurationMillis(String filePath) {
        // Reads the file's length without opening a mix, so it does not touch the mixer state.
        return AudioUtil.durationOfMediaFile(filePath);
    }

}
