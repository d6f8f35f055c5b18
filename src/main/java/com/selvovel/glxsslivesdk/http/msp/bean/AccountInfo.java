package com.selvovel.glxsslivesdk.http.msp.bean;

/** Login body: the account name, the MD5 of the password and the app. */
public class AccountInfo {
    public String name;
    public String password;
    public String appId;
}
