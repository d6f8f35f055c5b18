package com.selvovel.glxsslivesdk.interfaces;

import com.selvovel.glxsslivesdk.LLSessionClient;

/** Events of one session: joined (with its client) or not. */
public interface LLSessionEventHandler {
    void onJoinSuccess(LLSessionClient sessionClient);

    void onJoinFailed(int code, String message);
}
