/*
 * Result type given to createSession callbacks, with an id, a description and two integer
 * counters.
 */
package com.selvovel.glxsslivesdk.http.sessionHttp.bean;

public class SessionIdBean {
    public String id="";
    public String description;
    public int sessionExpire=0;//有效时间；
    public int usetime=0;//使用时间；(单位：分钟)
}
