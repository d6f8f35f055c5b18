package com.selvovel.glxsslivesdk.im.interfaces;

import com.selvovel.glxsslivesdk.http.msp.bean.*;
import com.selvovel.glxsslivesdk.im.model.*;

/** The answer of a live-server request: a text answer. */
public interface LLOnImCallBack {
    void onResposne(String result);

    void onError(int code, String message);
}
