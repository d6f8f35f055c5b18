/*
 * Declares the media configuration contract and an abstract fluent builder for it. Callers get a
 * builder from create(), chain setter calls that each are declared to return a Builder, and finish
 * with build() to obtain the RCRTCConfig that RCRTCEngine.init takes. Which settings take effect,
 * and which values are accepted, is decided by the implementation that create() returns.
 */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.internal.config.ConfigImpl;
import cn.rongcloud.rtc.base.RCRTCParamsType;

import java.util.Map;

/**
 * 媒体属性配置
 *
 * 默认可采用 {@link Builder#create()} 方法创建一个默认配置的 RCRTCConfig。
 *
 */
public interface RCRTCConfig {

    /**
     * 创建配置管理工具
     *
     * 开发者可以使⽤该配置管理⼯具调整配置项。
     */
    abstract class Builder {
        public static Builder create() {
            // Every call constructs a new ConfigImpl.BuilderImpl, so two callers never share
            // builder state; settings made on one builder do not affect configs built from
            // another.
            return new ConfigImpl.BuilderImpl();
        }

        public abstract Builder enableHardwareEncoder(boolean enable);

        public abstract Builder enableHardwareEncoderHighProfile(boolean enable);

        public abstract Builder setHardwareEncoderBitrateMode(RCRTCParamsType.VideoBitrateMode mode);

        public abstract Builder setHardwareEncoderFrameRate(int framesPerSecond);

        public abstract Builder enableEncoderTexture(boolean enable);

        public abstract Builder enableHardwareDecoder(boolean enable);

        public abstract Builder setStatusReportInterval(int seconds);

        public abstract Builder setCustomizedCameraParameter(Map<String, String> parameters);

        public abstract Builder setHardwareEncoderColor(int colorFormat);

        public abstract Builder setHardwareDecoderColor(int colorFormat);

        public abstract Builder enableMicrophone(boolean enable);

        public abstract Builder enableAutoReconnect(boolean enable);

        public abstract Builder setAudioBitrate(int kbps);

        public abstract Builder setAudioSampleRate(int rate);

        public abstract Builder setAudioSource(int audioSource);

        public abstract Builder enableStereo(boolean enable);

        public abstract RCRTCConfig build();
    }

}
