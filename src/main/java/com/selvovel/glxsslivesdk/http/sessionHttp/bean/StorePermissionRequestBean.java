/*
 * Result type that both isSessionTimeOff and checkStorePermission callbacks receive, holding one
 * flag.
 */
package com.selvovel.glxsslivesdk.http.sessionHttp.bean;

public class StorePermissionRequestBean {
    public boolean permission;//存储权限
}
