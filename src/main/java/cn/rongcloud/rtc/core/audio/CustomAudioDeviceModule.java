/*
 * Builds an AudioDeviceModule from a CustomAudioRecord and CustomAudioTrack wrapping
 * caller-supplied proxies, and creates the native module from them only when first asked. The
 * Builder takes the AudioManager and default sample rate from the context and lets the caller
 * override source, encoding, rate and stereo before createAudioDeviceModule assembles input and
 * output. getNativeAudioDeviceModulePointer creates the native module on the first call and
 * returns the same pointer until release drops the reference and zeroes it, after which the next
 * call creates a fresh one. Mute calls go straight to the Java record and track objects.
 */
package cn.rongcloud.rtc.core.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;

import cn.rongcloud.rtc.core.JniCommon;
import cn.rongcloud.rtc.core.Logging;

public class CustomAudioDeviceModule implements AudioDeviceModule {

    public static final String TAG = "CustomAudioDeviceModule";

    public final Context context;
    public final AudioManager audioManager;
    public final CustomAudioRecord audioInput;
    public final CustomAudioTrack audioOutput;
    public final int sampleRate;
    public final boolean useStereoInput;
    public final boolean useStereoOutput;

    /**
     * Guards nativeAudioDeviceModule, where 0 means no native module exists.
     */
    public final Object nativeLock = new Object();
    public long nativeAudioDeviceModule;

    /**
     * Private, so instances come only from Builder.createAudioDeviceModule.
     */
    private CustomAudioDeviceModule(Context context, AudioManager audioManager, CustomAudioRecord audioInput, CustomAudioTrack audioOutput, int sampleRate, boolean useStereoInput, boolean useStereoOutput) {
        this.context = context;
        this.audioManager = audioManager;
        this.audioInput = audioInput;
        this.audioOutput = audioOutput;
        this.sampleRate = sampleRate;
        this.useStereoInput = useStereoInput;
        this.useStereoOutput = useStereoOutput;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        synchronized (nativeLock) {
            // The native module is created lazily from the fields captured at build time, and
            // later calls reuse it.
            if (nativeAudioDeviceModule == 0) {
                nativeAudioDeviceModule = nativeCreateAudioDeviceModule(context, audioManager, audioInput, audioOutput,
                        sampleRate, useStereoInput, useStereoOutput);
            }
            return nativeAudioDeviceModule;
        }
    }

    @Override
    public void release() {
        synchronized (nativeLock) {
            if (nativeAudioDeviceModule != 0) {
                // Zeroing after the release makes repeated calls do nothing and lets a later get
                // create a new module.
                JniCommon.nativeReleaseRef(nativeAudioDeviceModule);
                nativeAudioDeviceModule = 0;
            }
        }
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        Logging.d(TAG, "setMicrophoneMute: " + mute);
        // Goes to the Java input object, not through the native module.
        audioInput.setMicrophoneMute(mute);
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        Logging.d(TAG, "setSpeakerMute: " + mute);
        audioOutput.setSpeakerMute(mute);
    }

    public static native long nativeCreateAudioDeviceModule(Context context, AudioManager audioManager, 
                                                             CustomAudioRecord audioInput, CustomAudioTrack audioOutput, 
                                                             int sampleRate, boolean useStereoInput, boolean useStereoOutput);

    public static class Builder {
        public final Context context;
        public final AudioManager audioManager;
        public int sampleRate;
        /**
         * Defaults are the voice-communication source and 16-bit PCM, and both stereo flags start
         * false.
         */
        public int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        public boolean useStereoInput;
        public boolean useStereoOutput;

        /**
         * Each call builds a new record, track and module, so one builder can produce several
         * independent modules.
         */
        public AudioDeviceModule createAudioDeviceModule(CustomAudioRecord.AudioRecordProxy recordProxy, CustomAudioTrack.AudioTrackProxy trackProxy) {
            CustomAudioRecord audioInput = new CustomAudioRecord(context, audioManager, recordProxy, audioSource, audioFormat);
            CustomAudioTrack audioOutput = new CustomAudioTrack(context, audioManager, trackProxy);
            return new CustomAudioDeviceModule(
                    context, audioManager, audioInput, audioOutput, sampleRate, useStereoInput, useStereoOutput);
        }

        public Builder setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            // Overrides the rate the constructor read from RongRtcAudioManager.
            Logging.d(TAG, "Sample rate overridden to: " + sampleRate);
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setUseStereoInput(boolean useStereoInput) {
            this.useStereoInput = useStereoInput;
            return this;
        }

        public Builder setUseStereoOutput(boolean useStereoOutput) {
            this.useStereoOutput = useStereoOutput;
            return this;
        }

        private Builder(Context context) {
            this.context = context;
            // The AudioManager and default sample rate are fixed when the builder is created from
            // the context.
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            this.sampleRate = RongRtcAudioManager.getSampleRate(audioManager);
        }
    }
}
