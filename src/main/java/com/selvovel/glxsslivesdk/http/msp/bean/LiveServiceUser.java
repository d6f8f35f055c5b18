/*
 * Record of a service user that is Serializable and marked @Keep so shrinking tools keep it. Most
 * string fields start empty rather than null, while token, cdnUrl and storageHost start null. The
 * type code separates web (1), Glxss (2) and applet (3) clients. isOnLine combines that code with
 * the MQTT and token status and checks whether the push SDK class is on the classpath. A Parcel
 * constructor rebuilds an instance in a fixed read order.
 */
package com.selvovel.glxsslivesdk.http.msp.bean;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.selvovel.glxsslivesdk.log.LiveLog;

import java.io.Serializable;

/**
 * 用户信息
 */
@Keep
public class LiveServiceUser implements Serializable {

    public String id = "";
    public String name = "";
    public String fullName = "";
    public String description = "";
    public String avatar = "";
    public String token;
    public String sessionId = "";
    public int type;
    public int mqttStatus;
    public int tokenStatus;
    public String appId = "";
    // 所在单位id
    public String groupId = "";
    // 所在单位名称
    public String groupName = "";
    // 管理员信息
    public int bsAdmin = -1;
    public String cdnUrl;

    public int activeFlag = 0;
    public String mobile = "";
    public String parentId = "";
    public int groupLevel;
    public String storageHost;
    public int loginType = 0;

    @Override
    public String toString() {
        return "LiveServiceUser{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", fullName='" + fullName + '\'' +
                ", description='" + description + '\'' +
                ", avatar='" + avatar + '\'' +
                ", type=" + type +
                ", mqttStatus=" + mqttStatus +
                ", tokenStatus='" + tokenStatus + '\'' +
                ", token='" + token + '\'' +
                ", appId='" + appId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", bsAdmin='" + bsAdmin + '\'' +
                '}';
    }

    /**
     * Any user with mqttStatus 1 is online. Otherwise only a Glxss user (type 2) with tokenStatus
     * 1 counts, and only when the push SDK class loads. For example, type 2 with mqttStatus 0 and
     * tokenStatus 1 is online only if that class is present.
     */
    public boolean isOnLine() {
        if (this.mqttStatus == 1) {
            return true;
        }
        // 推送SDK不存在时只认MQTT在线状态
        try {
            // Class.forName only probes for the class here; on ClassNotFoundException the method
            // logs and returns false before tokenStatus is read.
            Class.forName("com.igexin.sdk.PushManager");
        } catch (ClassNotFoundException e) {
            LiveLog.e("not init push");
            return false;
        }
        if (this.isGlxss()){
            return this.tokenStatus == 1;
        }
        return false;
    }

    /**
     * 是否为Web端用户
     */
    public boolean isWeb() {
        return this.type == 1;
    }

    /**
     * 是否为Glxss端用户
     */
    public boolean isGlxss() {
        return this.type == 2;
    }
    /**
     * 是否为小程序
     */
    public boolean isApplets() {
        return this.type == 3;
    }
    public LiveServiceUser() {
    }

    public LiveServiceUser(String avatar, String id, String name, String fullName, String description, int type, String token, String appId) {
        this.id = id;
        this.name = name;
        this.fullName = fullName;
        this.description = description;
        this.type = type;
        this.token = token;
        this.appId = appId;
        this.avatar = avatar;
    }

    /**
     * Values must be read in exactly the order they were written: id, name, fullName, description,
     * type, mqttStatus, tokenStatus, token, appId, groupId, groupName, sessionId, cdnUrl, avatar,
     * bsAdmin, loginType. mobile, parentId, groupLevel, storageHost and activeFlag are not read
     * and keep their defaults.
     */
    public LiveServiceUser(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.fullName = in.readString();
        this.description = in.readString();
        this.type = in.readInt();
        this.mqttStatus = in.readInt();
        this.tokenStatus = in.readInt();
        this.token = in.readString();
        this.appId = in.readString();
        this.groupId= in.readString();
        this.groupName = in.readString();
        this.sessionId = in.readString();
        this.cdnUrl = in.readString();
        this.avatar = in.readString();
        this.bsAdmin = in.readInt();
        this.loginType =in.readInt();
    }
}
