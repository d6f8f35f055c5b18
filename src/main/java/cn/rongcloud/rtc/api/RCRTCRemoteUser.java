package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;

import java.util.List;

/**
 * 远程用户
 * <p>
 * 房间内除本地用户以外的用户。
 *
 */
public interface RCRTCRemoteUser extends RCRTCUser {

    /**
     * 切换大小流
     *
     * 订阅流类型切换为大流
     *
     * @param callback 结果回调
     */
    void switchToNormalStream(IRCRTCResultCallback callback);

    /**
     * 切换大小流
     *
     * 订阅流类型切换为小流
     *
     * @param callback 结果回调
     */
    void switchToTinyStream(IRCRTCResultCallback callback);

    /**
     * 获取该远端用户的流列表。
     * @return 远端媒体流列表
     */
    List<RCRTCInputStream> getStreams();

    /**
     * 获取指定流 Id 和媒体类型的流。
     * @param streamId 流标识
     * @param type 流类型（Audio，Video...）
     * @return 指定的媒体流
     */
    RCRTCInputStream getStream(String streamId, RCRTCMediaType type);

    /**
     * 判断流是否存在
     * @param stream 输入流
     * @return 是否包含该输入流，true 包含；false 不包含
     */
    boolean containsStream(RCRTCInputStream stream);
}
