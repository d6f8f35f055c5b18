/*
 * Handles the result of Umeng push registration: a device token is saved under the key "login_id",
 * and a failure is only logged.
 */
package com.torrelix.app

import android.util.Log
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.umeng.message.api.UPushRegisterCallback

class PushRegisterCallback : UPushRegisterCallback {
    override fun onSuccess(deviceToken: String?) {
        // An empty token is not written.
        if (StringUtils.isNotEmpty(deviceToken))
            SpUtils.putString("login_id",deviceToken)
    }

    override fun onFailure(code: String, msg: String) {
        // Failures are not retried here.
        Log.d("um-->","Splash code:${code} msg:${msg}")
    }

}
