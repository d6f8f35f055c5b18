/*
 * Plain body that initPush wraps in CommonRequestInfo. Every field stays null until the caller
 * sets it.
 */
package com.selvovel.glxsslivesdk.http.sessionHttp.bean;

public class InitPushRequestBean {
    /**
     * 用户id
     */
    public String uid;
    /**
     * appid
     */
    public String appid;
    /**
     * 推送通道：xiaomi|huawei | ...
     */
    public String channel;
    /**
     * 从第三方获取，用于推送的token
     */
    public String token;

}
