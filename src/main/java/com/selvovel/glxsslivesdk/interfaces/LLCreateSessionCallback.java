package com.selvovel.glxsslivesdk.interfaces;

/** The result of LLGlxssLiveClient.createSession: the new session id. */
public interface LLCreateSessionCallback {
    void onSuccess(String sessionId);

    void onFailed(int code, String message);
}
