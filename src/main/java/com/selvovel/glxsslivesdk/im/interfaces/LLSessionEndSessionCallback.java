package com.selvovel.glxsslivesdk.im.interfaces;

import com.selvovel.glxsslivesdk.http.msp.bean.*;
import com.selvovel.glxsslivesdk.im.model.*;

/** The answer of a live-server request: the answer to ending a session. */
public interface LLSessionEndSessionCallback {
    void onResposne(String result);

    void onError(int code, String message);
}
