/*
 * Result type given to joinSession callbacks, holding one LLSessionInfo.
 */
package com.selvovel.glxsslivesdk.http.sessionHttp.bean;

import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;

public class JoinSessionRequestBean {
    public LLSessionInfo session;
}
