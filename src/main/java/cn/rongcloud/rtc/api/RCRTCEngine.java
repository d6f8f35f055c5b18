package cn.rongcloud.rtc.api;

import android.content.Context;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.internal.EngineFactory;
import cn.rongcloud.rtc.base.RCRTCRoomType;

import java.util.List;

/**
 * RTC 引擎
 *
 */
public abstract class RCRTCEngine {

    /**
     * Factory shape for the engine. The engine that getInstance() hands out is produced by
     * EngineFactory.CreatorImpl's create().
     */
    public abstract static class RongRTCEngineCreator {
        public abstract RCRTCEngine create();
    }

    /**
     * 获取 RTC 引擎实例。
     * 
     * 所有 API 的调用都从引擎实例调起。
     * @return RTC 引擎实例
     */
    public static RCRTCEngine getInstance() {
        // Reading GetInstance.engine initializes the nested class on first access only, so the
        // engine is built lazily and exactly once. The JVM's class-initialization lock keeps
        // concurrent first callers from creating two engines.
        return GetInstance.engine;
    }

    public static class GetInstance {
        /**
         * Runs once, when GetInstance is first initialized. Because the class and field are
         * public, GetInstance.engine is the same object getInstance() returns. If create() throws
         * here, the class fails to initialize: the first access gets ExceptionInInitializerError,
         * and later accesses get NoClassDefFoundError instead of a retry.
         */
        public static final RCRTCEngine engine = new EngineFactory.CreatorImpl().create();
    }

    /**
     * 初始化
     *
     * 引擎实例的初始化方法，在开始一切操作之前调用。
     * @param context 上下文
     * @param config 配置信息
     */
    public abstract void init(Context context, RCRTCConfig config);

    /**
     * 去初始化
     *
     * 可销毁引擎内部持有的各类对象。
     */
    public abstract void unInit();

    /**
     * 设置 Media Server 地址
     *
     * @param url media server url
     */
    public abstract void setMediaServerUrl(String url);

    /**
     * 加入 RTC 房间
     *
     * 异步加入一个 RTC 房间，成功或失败结果由{@link cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback}返回。
     *
     * @param roomId 房间 Id
     * @param callback 结果回调
     */
    public abstract void joinRoom(String roomId, IRCRTCResultDataCallback<RCRTCRoom> callback);

    /**
     * 加入 RTC 房间
     *
     * 异步加入一个 RTC 房间，成功或失败结果由{@link cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback}返回。
     *
     * @param roomId 房间 Id
     * @param roomType 房间类型
     * @param callback 结果回调
     */
    public abstract void joinRoom(String roomId, RCRTCRoomType roomType, IRCRTCResultDataCallback<RCRTCRoom> callback);

    /**
     * 离开 RTC 房间
     *
     * 成功或失败结果由{@link cn.rongcloud.rtc.api.callback.IRCRTCResultCallback}返回。
     *
     * @param callback 结果回调
     */
    public abstract void leaveRoom(IRCRTCResultCallback callback);

    /**
     * 设置是否开启扬声器
     *
     * @param enable 是否使用扬声器模式
     */
    public abstract void enableSpeaker(boolean enable);

    /**
     * 获取内置的视频输出流
     *
     * @return 本地摄像头视频流 {@link RCRTCCameraOutputStream}
     */
    public abstract RCRTCCameraOutputStream getDefaultVideoStream();

    /**
     * 获取内置的音频输出流
     *
     * @return 本地麦克风音频流 {@link RCRTCMicOutputStream}
     */
    public abstract RCRTCMicOutputStream getDefaultAudioStream();

    /**
     * 创建自定义视频流
     *
     * 用户必须在视频流创建时指定描述 tag，后续针对流的操作都通过此 tag 标识。
     *
     * @param tag 流描述标识
     * @param videoStreamConfig 需要创建的视频流的配置
     * @return 创建成功的视频输出流 {@link RCRTCVideoOutputStream}
     */
    public abstract RCRTCVideoOutputStream createVideoStream(String tag, RCRTCVideoStreamConfig videoStreamConfig);

    /**
     * 创建文件视频流
     *
     * @param file 媒体文件路径
     * @param useAudioTrack 是否携带音频轨
     * @param playback 是否本地播放
     * @param tag 流描述标识
     * @param videoStreamConfig 需要创建的视频流的配置
     * @return 创建成功的文件视频输出流 {@link RCRTCFileVideoOutputStream}
     */
    public abstract RCRTCFileVideoOutputStream createFileVideoOutputStream(String file, boolean useAudioTrack, boolean playback, String tag, RCRTCVideoStreamConfig videoStreamConfig);

    /**
     * 删除输出流
     *
     * @param stream 需要删除的输出流
     * @param callback 删除结果回调
     */
    public abstract void deleteOutputStream(RCRTCOutputStream stream, IRCRTCResultCallback callback);

    /**
     * 获取 RTC 房间实例
     *
     * @return RTC房间实例
     */
    public abstract RCRTCRoom getRoom();

    /**
     * 获取 ClientId
     *
     * @return ClientId。
     */
    public abstract String getClientId();

    /**
     * 直播订阅
     *
     * 订阅 RTMP URL 拉流地址进行直播的观看。
     * 
     * @param RTMPUrl 订阅拉流地址
     * @param liveType 直播类型
     * @param callback 结果回调
     */
    public abstract void subscribeLiveStream(String RTMPUrl, RCRTCRoomType liveType, IRCRTCResultDataCallback<List<RCRTCInputStream>> callback);

    /**
     * 取消直播订阅
     *
     * 取消<code>RTMPUrl</code>地址对应的直播拉流。
     *
     * @param RTMPUrl 取消订阅拉流地址
     * @param callback 结果回调
     */
    public abstract void unsubscribeLiveStream(String RTMPUrl, IRCRTCResultCallback callback);

    /**
     * 注册流量统计监听器
     *
     * @param listener 流量统计监听器
     */
    public abstract void registerStatusReportListener(IRCRTCStatusReportListener listener);

    /**
     * 取消注册流量统计监听器
     *
     */
    public abstract void unregisterStatusReportListener();
}
