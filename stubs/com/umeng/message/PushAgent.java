/*
 * STAND-IN for Umeng U-Push (not served by a registry): a push service, not rebuilt. register answers with
 * no device token reached (onFailure), as a device without the push service would.
 */
package com.umeng.message;

import android.content.Context;
import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {}

    public void register(UPushRegisterCallback callback) {
        callback.onFailure("-1", "push service not available");
    }
}
