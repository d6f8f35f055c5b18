/*
 * Holds the remote-assistance service settings: session, MQTT, RTC, CMP and storage endpoints with
 * their credentials and status codes. getStreamType turns the numeric rtcType into one of the
 * LiveParameters stream types.
 */
package com.selvovel.glxsslivesdk.http.msp.bean;

import com.selvovel.glxsslivesdk.stream.LiveParameters;

/**
 * 远程协助服务配置
 */
public class LiveServiceConfig {

    /**
     * 流类型 1:公网 2:私有部署 其他:海外
     */
    public int rtcType;
    /**
     * Session服务器地址
     */
    public String sessionUrl;
    /**
     * Mqtt服务器地址
     */
    public String imUrl;
    /**
     * Mqtt服务器clientId
     */
    public String imClientId;
    /**
     * Mqtt服务器userName
     */
    public String imUserName;
    /**
     * Mqtt服务器password
     */
    public String imPassword;
    /**
     * 直播状态
     */
    public int mobileLiveStatus = 0;

    /**
     * rtcAppId
     */
    public String rtcAppId;

    /**
     * rtcAppSecret
     */
    public String rtcAppSecret;

    // rtmp推流状态
    public int rtmpStatus = 0;

    // rtc服务器地址
    public String navUrl;

    // rtcToken
    public String rtcToken;

    // CMP服务器地址
    public String cmpUrl;

    // 业务服务器类型
    public int serverType;

    /**
     * Has no default, so it stays null unless it is set.
     */
    public String storageHost;

    /**
     * Only 1 and 2 are matched. Every other value falls to the international stream, including 0
     * when rtcType was never set, so rtcType 3 gives INTERNATIONAL_STREAM.
     */
    public LiveParameters.StreamType getStreamType() {
        if (this.rtcType == 1) {
            return LiveParameters.StreamType.PUBLIC_STREAM;
        } else if (this.rtcType == 2) {
            return LiveParameters.StreamType.PRIVATE_STREAM;
        } else {
            return LiveParameters.StreamType.INTERNATIONAL_STREAM;
        }
    }

    /**
     * Prints most fields but leaves out navUrl and rtcToken, so those two never appear in the
     * returned string.
     */
    @Override
    public String toString() {
        return "LiveServiceConfig{" +
                "rtcType=" + rtcType +
                ", sessionUrl='" + sessionUrl + '\'' +
                ", imUrl='" + imUrl + '\'' +
                ", imClientId='" + imClientId + '\'' +
                ", imUserName='" + imUserName + '\'' +
                ", imPassword='" + imPassword + '\'' +
                ", mobileLiveStatus=" + mobileLiveStatus +
                ", rtcAppId='" + rtcAppId + '\'' +
                ", rtcAppSecret='" + rtcAppSecret + '\'' +
                ", cmpUrl='" + cmpUrl + '\'' +
                ", serverType=" + serverType +
                ", rtmpStatus=" + rtmpStatus +
                ", storageHost='" + storageHost + '\'' +
                '}';
    }
}
