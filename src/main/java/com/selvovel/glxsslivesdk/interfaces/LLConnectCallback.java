/*
 * Reports the outcome of connecting: the logged-in user, or an error code and message.
 */
package com.selvovel.glxsslivesdk.interfaces;

import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceUser;

/** The result of LLGlxssLiveClient.connect. */
public interface LLConnectCallback {
    void onSuccess(LiveServiceUser user);

    void onFailed(int code, String message);
}
