package cn.rongcloud.rtc.api;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import cn.rongcloud.rtc.core.audio.AudioMixer;

/**
 * 混⾳器
 * <p>
 * 可⽤于播放混⾳⽂件并发布音频流的⼯具类。
 * SDK 同⼀时刻只有⼀个混⾳器实例。
 * </p>
 */
public abstract class RCRTCAudioMixer {

    /**
     * 混⾳状态改变监听器
     */
    public interface AudioMixingStateChangeListener{

        /**
         * 混⾳结束回调
         */
        void onMixEnd();

    }

    /**
     * 混⾳模式枚举
     */
    public enum Mode {

        /**
         * 无效模式
         */
        NONE,

        /**
         * 混⾳模式，将混⾳⽂件内容与麦克⻛内容混合之后发布。
         */
        MIX,

        /**
         * 替换模式，用混⾳⽂件内容替换麦克⻛内容之后再发布。
         */
        REPLACE,

    }

    /**
     * 获取混⾳器实例
     *
     * @return 混⾳器实例
     */
    public static RCRTCAudioMixer getInstance() {
        // Returns the core AudioMixer's getInstance() result as the public type. The class comment
        // says the SDK keeps only one mixer at a time. Volume, playback, position and the
        // end-of-mix listener all live on that object, so changes made through one handle are seen
        // by every other caller that fetched it.
        return AudioMixer.getInstance();
    }


    /**
     * 开始混⾳
     * <p>
     * 开启混⾳之后，可通过 {@link #setPlayback(boolean)} 调整混⾳⽂件是否本地播放。
     *
     * @param fileName 混⾳⽂件路径
     * @param mode 混⾳模式
     * @param enablePlayback 是否播放混⾳⽂件
     * @param times 混⾳次数
     * @return 是否开始混⾳成功
     */
    public abstract boolean startMix(String fileName, Mode mode, boolean enablePlayback, int times);

    /**
     * 写入混⾳数据
     *
     * @param type 混⾳模式
     */
    public abstract void write(byte[] bytes, int format, int sample, int offset, int mode, Mode type);

    /**
     * 设置本地是否播放混⾳
     * @param enablePlayback 是否播放
     */
    public abstract void setPlayback(boolean enablePlayback);

    /**
     * 设置混⾳时的⾳量
     *
     * @param volumn ⾳量，[0-100]
     */
    public abstract void setMixingVolume(@IntRange(from = 0, to = 100) int volumn);

    /**
     * 获取混⾳时的⾳量
     *
     * @return 当前⾳量
     */
    public abstract int getMixingVolume();

    /**
     * 设置播放混⾳的⾳量
     *
     * @param volumn ⾳量，[0-100]
     */
    public abstract void setPlaybackVolume(@IntRange(from = 0, to = 100) int volumn);

    /**
     * 获取播放混⾳的⾳量
     *
     * @return 当前⾳量
     */
    public abstract int getPlaybackVolume();

    /**
     * 设置⾳量
     *
     * @param volume ⾳量，[0-100]
     */
    public abstract void setVolume(@IntRange(from = 0, to = 100) int volume);

    /**
     * 当前播放位置
     *
     * @return 播放位置
     */
    public abstract float getCurrentPosition();

    /**
     * 设置当前播放位置
     *
     * @param rate 播放位置，[0.0-1.0]
     */
    public abstract void seekTo(@FloatRange(from = 0.0, to = 1.0)float rate);

    /**
     * 获取混⾳总时⻓
     *
     * @return 混⾳⽂件总时⻓，单位毫秒
     */
    public abstract int getDurationMillis();

    /**
     * 获取混⾳总时⻓
     *
     * @param fileName 混⾳⽂件路径
     *
     * @return 混⾳⽂件总时⻓，单位毫秒
     */
    public abstract int getDurationMillis(String fileName);

    /**
     * 设置混⾳状态改变监听器
     */
    public abstract void setAudioMixingStateChangeListener(AudioMixingStateChangeListener listener);

    /**
     * 停止混⾳
     */
    public abstract void stop();

    /**
     * 暂停混⾳
     */
    public abstract void pause();

    /**
     * 继续混⾳
     */
    public abstract void resume();
}
