/*
 * Declares the asynchronous operations of a client for the live-service backend: setup with app
 * credentials and a server address, login, logout and token checks, member and group lookups, the
 * call handshake (call, confirm, cancel, accept, refuse), text messages, configuration fetches and
 * MQTT online/offline notices. Every request reports its outcome through a
 * CommonRequestCall.HttpCallback typed to the expected response instead of returning a value. init
 * is expected to run before the rest; in MspClient each request method fails its callback at once
 * when setup is incomplete.
 */
package com.selvovel.glxsslivesdk.http.msp;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.glxsslivesdk.http.msp.bean.GroupTree;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceConfig;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceUser;
import com.selvovel.glxsslivesdk.http.msp.bean.MqttOnLineBean;
import com.selvovel.glxsslivesdk.http.msp.bean.MspUserList;
import com.selvovel.glxsslivesdk.http.msp.bean.PrivateStorageInfo;
import com.selvovel.glxsslivesdk.im.model.LLCallInfo;
import com.selvovel.im.imservice.model.ImMessage;

public interface IMspClient {
    /**
     * SDK配置
     * @param context   上下文
     * @param appId     凭证appId
     * @param appSecret 凭证appSecret
     * @param baseUrl   服务域名
     */
    void init(Context context, String appId, String appSecret, String baseUrl);

    /**
     * 登录
     * @param username 用户名
     * @param password 密码
     */
    void login(String username, String password, CommonRequestCall.HttpCallback<LiveServiceUser> callback);

    /**
     * 退出登录
     */
    void logout(CommonRequestCall.HttpCallback<String> callback);

    /**
     * 校验token是否有效
     * @param loginUser     LiveServiceUser实例
     */
    void checkToken(LiveServiceUser loginUser, CommonRequestCall.HttpCallback<Object> callback);

    /**
     * Fetches the members of the current app's group; MspClient sends the app id it stored in
     * init, so no id is passed here.
     */
    void getUserList(CommonRequestCall.HttpCallback<MspUserList> callback);

    /**
     * Fetches the group hierarchy as a GroupTree.
     */
    void getGroupTree(String appId,CommonRequestCall.HttpCallback<GroupTree> callback);
    /**
     * 发起呼叫
     */
    void call(LLCallInfo callInfo, CommonRequestCall.HttpCallback<String> callback);

    /**
     * 呼叫发起方确认收到呼叫流程
     */
    void confirm(LLCallInfo llCallInfo, CommonRequestCall.HttpCallback<String> callback);


    /**
     * 呼叫方取消呼叫
     */
    void cancelCall(LLCallInfo llCallInfo, CommonRequestCall.HttpCallback<String> callback);

    /**
     * 被呼叫方接受来电
     */
    void accept(LLCallInfo llCallInfo, CommonRequestCall.HttpCallback<String> callback);

    /**
     * 被呼叫方拒绝来电
     */
    void refuse(LLCallInfo llCallInfo, CommonRequestCall.HttpCallback<String> callback);

    /**
     * 发表文本类消息
     */
    void sendMessage(ImMessage message, CommonRequestCall.HttpCallback<JsonObject> callback);

    /**
     * 获取直播服务上直播间管理后台配置参数信息
     */
    void getLiveParmaeter(CommonRequestCall.HttpCallback<LiveServiceConfig> callback);

     /**
      * Fetches the private storage (SFTP) settings used for uploads; MspClient asks for them under
      * the upload key "im".
      */
     void getSfptConfig(CommonRequestCall.HttpCallback<PrivateStorageInfo> callback);

    /**
     * 上线成功发送通知
     */
    void mqttOnline(MqttOnLineBean bean, CommonRequestCall.HttpCallback<Object> callback);

    /**
     * mqtt下线(断开连接后)被动通知(异常断开)
     */
    void mqttOffLine(MqttOnLineBean bean, CommonRequestCall.HttpCallback<Object> callback);
}
