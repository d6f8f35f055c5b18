/*
 * Sends Umeng analytics events through MobclickAgent. Each tracked event carries a shared
 * parameter map with a digest of the stored token and the platform name. It can also carry one
 * extra caller key/value pair.
 */
package com.torrelix.lib_common.utils

import android.content.Context
import android.text.TextUtils

import app.common.util.EventReporter
import com.torrelix.common.utils.SpUtils
import com.umeng.analytics.MobclickAgent

/**
 * @description: 友盟统计事件帮助类
 */
object StatisticsHelper {

    fun getCommonParams(): MutableMap<String, String> {
        // A new linked map is built on every call, so adding keys for one event never leaks into
        // another.
        val params = linkedMapOf<String, String>()
        val token = SpUtils.getString("token")
        // Only the digest of the stored token goes into the map, not the raw token.
        params["userToken"] = EventReporter.digestOf(token)
        params["system code"] = "Android"
        return params
    }

    private fun putNonEmpty(map: MutableMap<String, String>, key: String, value: String): Map<String, String> {
        // An empty key skips the pair, but an empty value is still sent.
        if (!TextUtils.isEmpty(key)) {
            map.put(key, value)
        }
        return map
    }

    @JvmStatic
    fun trackEvent(context: Context, event: String) {
        sendEvent(context, event, getCommonParams())
    }

    fun sendEvent(context: Context, event: String, value: Map<String, String>) {
        MobclickAgent.onEvent(context, event, value)
    }

    @JvmStatic
    fun trackEventWithParam(context: Context, event: String, key1: String, param1: String) {
        val map = getCommonParams()
        putNonEmpty(map, key1, param1)
        sendEvent(context, event, map)
    }
}
