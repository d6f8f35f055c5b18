package cn.rongcloud.rtc.engine.signaling;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.VideoTrack;

/**
 * SignalingListener 信令监听。
 */
public interface SignalingListener {
    /**
     * PeerConnection 连接成功时调用此接口。
     *
     * @param userId 成功连接的用户的ID。
     */
    void onPeerConnected(String userId);

    /**
     * PeerConnection 失败时调用此接口。
     *
     * @param userId 操作的用户的ID
     */
    void onPeerFailed(String userId);


    /**
     * PeerConnection 收到 sdp 描述时调用此接口。
     *
     * @param userId 操作的用户的ID
     *
     * @param sdpDescription sdp 描述
     */
    void onSdpReceived(String userId, String sdpDescription);

    /**
     * PeerConnection 收到对方音频时调用该回调。
     *
     * @param remoteUserId 操作的用户的 user ID。
     *
     * @param streamId 当前音频流的 streamId。
     *
     * @param mediaType 当前音频流的媒体类型。
     *
     * @param track 当前音频流的 audioTrack。
     */
    void onAudioTrackAdded(String remoteUserId, String streamId, RCRTCMediaType mediaType, AudioTrack track);

    /**
     * PeerConnection 收到对方视频时调用该回调。
     *
     * @param remoteUserId 操作的用户的 user ID。
     *
     * @param streamId 当前视频流的 streamId。
     *
     * @param mediaType 当前视频流的媒体类型。
     *
     * @param track 当前视频流的 videoTrack。
     */
    void onVideoTrackAdded(String remoteUserId, String streamId, RCRTCMediaType mediaType, VideoTrack track);

    /**
     * PeerConnection 候选资源。
     *
     * @param userId 操作的用户的ID。
     *
     * @param candidate PeerConnection 连接使用的资源。
     */
    void onIceCandidate(String userId, IceCandidate candidate);

    /**
     * PeerConnection 多连接资源。
     *
     * @param userId 操作的用户的ID。
     *
     * @param candidates PeerConnection 连接使用的资源信息集合。
     */
    void onIceCandidates(String userId, IceCandidate[] candidates);

    /**
     * PeerConnection 连接状态关闭时调用此接口。
     *
     * @param userId 操作的用户的ID。
     */
    void onPeerDisconnected(String userId);
}
