package com.selvovel.glxsslivesdk.http.msp.bean;

/** Logout body: the user and its token. */
public class LogoutInfo {
    public String id;
    public String token;

    public LogoutInfo(String id, String token) {
        this.id = id;
        this.token = token;
    }
}
