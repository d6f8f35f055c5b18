package com.selvovel.glass3.microservice_licenceplate.entity;

//认证请求体
public class CarPlateRequest {
    public String userId;       // 登录用户终端分配id
    public String videoId; // 视频id，不填为人脸
    public String targetId; // 目标id，计算
    public String sessionId;       // 登录用户session_id
    public String appId;            // 登录用户app_id
    public String latitude; // 纬度
    public String longitude; // 经度
    public String userName; // 登录用户名
    public String extend;  // 扩展信息，自定义
    /**
     * Images travel as base64 text in this request body, like the image fields of CarPlateInfo.
     */
    public String bigImageBase64;  //大图
    public String sourcePicBase64;
}
