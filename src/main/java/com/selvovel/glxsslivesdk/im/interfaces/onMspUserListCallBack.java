package com.selvovel.glxsslivesdk.im.interfaces;

import com.selvovel.glxsslivesdk.http.msp.bean.*;
import com.selvovel.glxsslivesdk.im.model.*;

/** The answer of a live-server request: the users of the app with the online count. */
public interface onMspUserListCallBack {
    void onResposne(MspUserList result);

    void onError(int code, String message);
}
