package com.melbebex.www.jcprintersdk.state;

/**
 * SDK状态
 */
public class SdkState {
    private static SdkState instance;

    /**
     * 使能标志 默认true
     */
    private volatile boolean enabled = true;

    /**
     * 单例模式
     *
     * @return instance 实例对象
     */
    public static synchronized SdkState getInstance() {
        if (null == instance) {
            instance = new SdkState();
        }
        return instance;
    }

    /**
     * 设置使能标志
     *
     * @param enabled boolean类型
     */
    public void setEnabled(boolean enabled) {
        // HeartbeatThread reads this on every pass. False pauses heartbeat sending, but the thread
        // keeps looping and sleeping.
        this.enabled = enabled;
    }

    /**
     * 获取使能标志
     *
     * @return boolean 是否使能
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /** Set when a print exchange failed (no acknowledgement or an error frame). */
    private volatile boolean failed;

    /** Set when a Wi-Fi print exchange was broken off. */
    private volatile boolean interrupted;

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }
}
