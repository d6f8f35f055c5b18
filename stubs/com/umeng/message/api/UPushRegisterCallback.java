/* STAND-IN for Umeng U-Push (not served by a registry): the registration callback. */
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String msg);
}
