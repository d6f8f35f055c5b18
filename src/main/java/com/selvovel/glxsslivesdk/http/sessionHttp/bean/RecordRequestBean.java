package com.selvovel.glxsslivesdk.http.sessionHttp.bean;

/**
 * Body for startRecordPublic. command defaults to "start", so a stop must set it explicitly; the
 * other strings start null and mix starts false.
 */
public class RecordRequestBean {
    /**
     * 开始录像：start ；结束录像：stop
     */
    public String command="start";
    /**
     * AppId
     */
    public String appid;

    /**
     * 组织id
     */
    public String groupid;

    /**
     * 用户的Id
     */
    public String userid;

    /**
     * 本地录像类型：remote 只录会议中眼镜的远端音视频流，
     * local 只录本地手机端的音视频流，全部录像既手机端本地和远程音视频合成流都一起录像：all
     */
    public String type;

	/**
     * 合屏录像：true ,不合屏录像：false
     */
    public boolean mix;

    /**
     * 服务器合屏类型：default | side | top：默认top
     */
    public String mixtype;

    /**
     * 录像的合屏分辨率：360p | 480p | 720p ： 默认720p
     */
    public String mixresolution;

    /**
     *sessionId
     */
    public String sessionid;
}
