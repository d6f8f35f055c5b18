package com.selvovel.glxsslivesdk.im.interfaces;

import com.selvovel.glxsslivesdk.http.msp.bean.*;
import com.selvovel.glxsslivesdk.im.model.*;

/** The answer of a live-server request: a page of sessions. */
public interface LLSessionCallback {
    void onResposne(ResponseList<LLSessionInfo> result);

    void onError(int code, String message);
}
