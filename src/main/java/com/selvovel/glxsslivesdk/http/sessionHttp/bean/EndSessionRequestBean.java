/*
 * Body that endSession wraps, and its single field is the only value it carries.
 */
package com.selvovel.glxsslivesdk.http.sessionHttp.bean;

public class EndSessionRequestBean {
    public String id;
}
