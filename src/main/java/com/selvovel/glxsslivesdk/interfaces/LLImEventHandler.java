package com.selvovel.glxsslivesdk.interfaces;

import com.selvovel.glxsslivesdk.im.model.LLCallInfo;

/** Call events of the IM client. */
public interface LLImEventHandler {
    /** A call made with LLImClient.call was sent (true) or refused by the server (false). */
    void onCallSent(LLCallInfo callInfo, boolean sent);
}
