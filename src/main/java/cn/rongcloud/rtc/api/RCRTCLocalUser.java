package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;

import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Map;

/**
 * 本地用户
 *
 * 本地用户拥有 RTC 会话内发布、订阅流的能力。
 *
 */
public interface RCRTCLocalUser extends RCRTCUser {

    /**
     * 获取默认的视频流信息
     *
     * @return 采集摄像头视频的视频流 {@link RCRTCCameraOutputStream}
     */
    RCRTCCameraOutputStream getDefaultVideoStream();

    /**
     * 获取默认的音频流信息
     *
     * @return 采集麦克风音频的音频流 {@link RCRTCMicOutputStream}
     */
    RCRTCMicOutputStream getDefaultAudioStream();

    /**
     * 发布本地视频流、音频流
     *
     * @param stream 被发布的流
     * @param callback 结果回调
     */
    void publishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback);

    /**
     * 停止发布本地媒体流
     *
     * @param stream 被取消的流
     * @param callback 结果回调
     */
    void unpublishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback);

    /**
     * 发布本地多条视频流或者音频流
     *
     * @param streams 被发布的流的集合
     * @param callback 结果回调
     */
    void publishStreams(List<? extends RCRTCOutputStream> streams, IRCRTCResultCallback callback);

    /**
     * 停止发布本地多条视频流或者音频流
     *
     * @param targetStreams 被取消的流的集合
     * @param callback 结果回调
     */
    void unpublishStreams(List<RCRTCOutputStream> targetStreams, IRCRTCResultCallback callback);

    /**
     * 发布默认音视频流
     *
     * @param resultCallback 结果回调
     */
    void publishDefaultStreams(IRCRTCResultCallback resultCallback);

    /**
     * 停止发布默认音视频流
     *
     * @param callback 结果回调
     *
     */
    void unpublishDefaultStreams(IRCRTCResultCallback callback);

    /**
     * 使用直播功能发布本地媒体流
     *
     * @param stream 被发布的流
     * @param callback 结果回调
     */
    void publishLiveStream(RCRTCOutputStream stream, IRCRTCResultDataCallback<RCRTCLiveInfo> callback);

    /**
     * 使用直播功能发布本地默认视频流、音频流
     *
     * @param callback 结果回调
     */
    void publishDefaultLiveStreams(IRCRTCResultDataCallback<RCRTCLiveInfo> callback);

    /**
     * 订阅远端视频流或者音频流
     *
     * @param remoteStream 需要订阅的远端媒体流
     * @param callback 结果回调
     */
    void subscribeStream(RCRTCInputStream remoteStream, IRCRTCResultCallback callback);

    /**
     * 订阅远端多条视频流或者音频流
     *
     * @param remoteStreams 订阅的远端流的集合
     * @param callback 结果回调
     */
    void subscribeStreams(List<? extends RCRTCInputStream> remoteStreams, IRCRTCResultCallback callback);

    /**
     * 取消订阅远端视频流或者音频流
     *
     * @param stream 订阅的远端流
     * @param callback 结果回调
     */
    void unsubscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback);

    /**
     * 取消订阅远端多条视频、音频流
     *
     * @param remoteStreams 订阅的远端多条视频、音频流
     * @param callback 结果回调
     */
    void unsubscribeStreams(List<? extends RCRTCInputStream> remoteStreams, IRCRTCResultCallback callback);

    /**
     * 查看当前发布的 Stream 列表
     *
     * @return 当前发布的 Stream 列表
     */
    List<RCRTCOutputStream> getStreams();

    /**
     * 设置属性值
     * <p>
     *     可通过 key-value 值来区分不同的属性值存储。
     * <p/>
     *
     * @param key 属性key值
     * @param value 属性value值
     * @param message 消息通知
     *
     * @param callback 结果回调
     */
    void setAttributeValue(String key, String value, MessageContent message, IRCRTCResultCallback callback);

    /**
     * 批量查询属性 value 值。
     *
     * @param keys 需要查询的key列表
     * @param callback 返回查询到的keyValue值
     */
    void getAttributes(List<String> keys, IRCRTCResultDataCallback<Map<String, String>> callback);

    /**
     * 批量清除属性值
     *
     * @param keys 需要移除的key列表
     * @param message 移除时的消息通知。
     * @param callback 结果回调
     */
    void deleteAttributes(List<String> keys, MessageContent message, IRCRTCResultCallback callback);

    /**
     * 判断流是否存在
     *
     * @param stream 输出流
     * @return 是否包含该输出流，true 包含；false 不包含
     */
    boolean containsStream(RCRTCOutputStream stream);

}
