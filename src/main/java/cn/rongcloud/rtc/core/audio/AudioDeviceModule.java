/*
 * Contract for a native-pointer-backed audio device with release and mute controls.
 */
package cn.rongcloud.rtc.core.audio;

public interface AudioDeviceModule {
    long getNativeAudioDeviceModulePointer();

    void release();

    void setMicrophoneMute(boolean mute);

    void setSpeakerMute(boolean mute);
}
