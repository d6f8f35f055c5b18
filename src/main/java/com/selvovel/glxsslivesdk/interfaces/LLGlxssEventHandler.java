package com.selvovel.glxsslivesdk.interfaces;

/** Events of the live client as a whole. */
public interface LLGlxssEventHandler {
    /** The server no longer accepts the login token. */
    void onTokenInvalid();
}
