/*
 * Public API of the IM service: connecting to a broker, connection-status callbacks, topic publish
 * and subscribe, plugin and home-page hooks, and cached server and user info. A static accessor
 * hands out one shared ImClientImpl. A caller gets that instance, calls connect with a context and
 * an ImConnectModel, and registers an ImStatusCallBack to learn the connection state. It then
 * sends or subscribes. In ImClientImpl, send and subscribe throw MqttException while not
 * connected, and subscribe and every unsubscribe form throw it when not called on the main thread.
 */
package com.selvovel.im.imservice;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.selvovel.im.imservice.client.IMqttActionListener;
import com.selvovel.im.imservice.client.ImClientImpl;
import com.selvovel.im.imservice.client.MqttException;
import com.selvovel.im.imservice.model.ConfigInfo;
import com.selvovel.im.imservice.model.ImConnectModel;
import com.selvovel.im.imservice.model.StorageConfigInfo;
import com.selvovel.im.imservice.model.UserInfo;

import java.util.ArrayList;

@Keep
public abstract class SelvoVelImClient {
    /**
     * Created when the class loads, so the first getInstance call already finds an instance. The
     * null branch there rebuilds it only if this field is null.
     */
    private static ImClientImpl imClient = new ImClientImpl();

    /**
     * Synchronized, so two threads cannot both see null and create two instances. Each call
     * returns the same ImClientImpl while the field stays set.
     */
    public static synchronized SelvoVelImClient getInstance(){
        if (imClient == null){
            imClient = new ImClientImpl();
        }
        return imClient;
    }

    /**
     * 连接服务
     * @param imConnectModel 服务地址参数
     */
    public abstract void connect(@NonNull Context context, ImConnectModel imConnectModel);


    /**
     * 断开服务连接
     */
    public abstract void stop();

    /**
     * 释放服务,释放后必须重新连接
     */
    public abstract void destroy();


    /**
     * 注册服务回调
     */
    public abstract void registerCallBack(ImStatusCallBack callBack);

    /**
     *  移除服务回调
     */
    public abstract void unRegisterCallBack(ImStatusCallBack callBack);


    /**
     * Stores the single listener that backToHomePage forwards the user id to. In ImClientImpl a
     * later call replaces the earlier listener.
     */
    public abstract void addHomeListener(homePageListener homeListener);

    /**
     * 插件加载回调
     * @param pluginStatusListener 加载回调
     */

    public abstract void registerPluginCallBack(onPluginStatus pluginStatusListener);


    /**
     * 回到首页
     */
    public abstract void backToHomePage(String userId);

    /**
     * 添加后台插件
     * @param activityName 插件ID
     */
    public abstract void AddBackgroundActivity(String activityName);

    /**
     * 设置插件持有状态
     * @param activityName 插件ID
     * @param status 是否持有成功
     */
    public abstract void setPluginStatus(String activityName,boolean status);

    /**
     * 移除后台插件
     * @param packageName 插件ID
     */
    public abstract void removeBackgroundActivity(String packageName);


    /**
     * 获取后台插件
     */
    public abstract ArrayList<String> getBackgroundActivity();

    /**
     * 获取服务连接状态
     */
    public abstract boolean isConnected();

    /**
     * 获取服务连接id
     */
    public abstract  String getConnectNumber();


    /**
     * 向主题发送消息
     * @param tTopic 主题名
     * @param message 发送消息
     * @param listener 回调
     */
    public abstract void sendMessageToTopic(String tTopic, String message,IMqttActionListener listener) throws MqttException;


    /**
     * 订阅主题
     * @param topic 主题名
     * @param messageListener 回调
     */
    public abstract void subscribeTopic(String topic, IMessageActionListener messageListener) throws MqttException;


    /**
     * 取消订阅主题
     * @param topic 主题名
     */
    public abstract void unSubscribeTopic(String topic)throws MqttException;

    /**
     * Like the single-topic form, but the listener is passed to the underlying unsubscribe request
     * to report its outcome.
     */
    public abstract void unSubscribeTopic(String topic, IMessageActionListener listener) throws MqttException;

    /**
     * Unsubscribes several topics in one request and drops each topic's message listener.
     */
    public abstract void unSubscribeTopic(String[] topics) throws MqttException;

    /**
     * Array form that also passes a listener to the unsubscribe request.
     */
    public abstract void unSubscribeTopic(String[] topics, IMessageActionListener listener) throws MqttException;



    /**
     * 获取服务器配置信息
     */
    public abstract ConfigInfo getConfigInfo();

    /**
     *
     * @param configInfo 设置服务器配置信息
     */
    public abstract void setConfigInfo(ConfigInfo configInfo) ;

    /**
     *
     * 获取存储服务器配置信息
     */
    public abstract StorageConfigInfo getStorageConfigInfo();

    /**
     *
     * @param storageConfigInfo 设置存储服务器配置信息
     */
    public abstract void setStorageConfigInfo(StorageConfigInfo storageConfigInfo) ;

    /**
     *  获取登录用户信息
     */
    public abstract UserInfo getUserInfo();


    /**
     *
     * @param userInfo 设置登录用户信息
     */
    public abstract void updateUserInfo(UserInfo userInfo) ;


}
