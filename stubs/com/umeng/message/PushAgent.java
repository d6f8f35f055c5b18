/*
 * STAND-IN for Umeng U-Push (not served by a registry): a push service, not rebuilt. register hands the app
 * this install's device token, as a device with the push service would: made on the first registration and
 * kept in the app's own data, so it stays the same until the app's data is cleared.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    private Context context;

    public static PushAgent getInstance(Context context) {
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    public void onAppStart() {}

    public void register(UPushRegisterCallback callback) {
        SharedPreferences kept = context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
        String token = kept.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            kept.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }
}
