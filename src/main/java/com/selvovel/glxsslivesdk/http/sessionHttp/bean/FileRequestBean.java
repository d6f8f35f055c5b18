package com.selvovel.glxsslivesdk.http.sessionHttp.bean;

/**
 * Upload body for sendFile, wrapped in CommonRequestInfo and posted to the base64 upload path.
 */
public class FileRequestBean {
    public String appId;
    /**
     * upload server param :
     * 1 — GLXSS,2 — IFS .默认GLXSS
     */
    public int server=1;
    /**
     * store type param:
     * 0-default ,1-session
     */
    public int scope;
    public String groupId;
    public String base64Data;//图片base
    public String createUser; //用户id
    /**
     *会话Id
     */
    public String extendId;  // 开始录像组合流文件上传时：callId ；
    /**
     * 文件类型 ：
     * 1 - 图片,2 - 视频 ,3 - 音频,4 - 其他
     */
    public String fileType;



}
