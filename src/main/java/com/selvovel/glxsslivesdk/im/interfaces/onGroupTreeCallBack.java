package com.selvovel.glxsslivesdk.im.interfaces;

import com.selvovel.glxsslivesdk.http.msp.bean.*;
import com.selvovel.glxsslivesdk.im.model.*;

/** The answer of a live-server request: the group tree. */
public interface onGroupTreeCallBack {
    void onResposne(GroupTree result);

    void onError(int code, String message);
}
