/*
 * An immutable value object. All eight fields are set once in the constructor and only read
 * through getters, with no checks, so any of them may be null.
 */
package com.selvovel.im.imservice.model;

/**
 * What the IM client needs to connect: the broker URL, the MQTT client id and the identity sent in
 * its ping and will messages.
 */
public class ImConnectModel {
    private final String url;
    private final String clientId;
    private final String appId;
    private final String groupId;
    private final String userId;
    private final String userName;
    private final String password;
    private final String extend;

    /**
     * All eight parameters are Strings, so nothing checks their order at compile time; callers
     * must pass url, clientId, appId, groupId, userId, userName, password and extend exactly in
     * that order.
     */
    public ImConnectModel(String url, String clientId, String appId, String groupId, String userId,
                          String userName, String password, String extend) {
        this.url = url;
        this.clientId = clientId;
        this.appId = appId;
        this.groupId = groupId;
        this.userId = userId;
        this.userName = userName;
        this.password = password;
        this.extend = extend;
    }

    public String getUrl() {
        return url;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppId() {
        return appId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getExtend() {
        return extend;
    }
}
