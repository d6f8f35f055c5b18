/*
 * Sends analytics events through MobclickAgent, each carrying a parameter map built fresh per
 * call. buildCommonParams supplies the hashed token and platform entries, putIfNotEmpty may add
 * one caller pair, and sendEvent hands the map to the SDK.
 */
package app.common.util

import android.content.Context
import android.text.TextUtils
import java.security.MessageDigest
import com.torrelix.common.utils.SpUtils
import com.umeng.analytics.MobclickAgent

object EventReporter {
    @JvmStatic
    fun reportEvent(context: Context, event: String) {
        // Every event carries a digest of the stored token and the platform tag. The token is read again on
        // each call, so a new login is picked up.
        val params = buildCommonParams()
        sendEvent(context, event, params)
    }

    @JvmStatic
    fun reportEventWithParam(context: Context, event: String, key: String, value: String) {
        // Only the key is checked: an empty key skips the extra pair, while an empty value is
        // still stored.
        val params = buildCommonParams().putIfNotEmpty(key, value)

        sendEvent(context, event, params)
    }

    fun buildCommonParams(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            put("userToken", digestOf(SpUtils.getString("token")))
            put("system code", "Android")
        }
    }

    fun sendEvent(context: Context, event: String, value: Map<String, String>) {
        MobclickAgent.onEvent(context, event, value)
    }

    fun MutableMap<String, String>.putIfNotEmpty(key: String, value: String): MutableMap<String, String> {
        if (!TextUtils.isEmpty(key)){
            put(key,value)
        }
        return this
    }

    fun digestOf(value: String): String {
        // An empty token is returned as is instead of being hashed.
        if (value.isEmpty()) return value
        val bytes = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, e.g. 0x0A gives "0a", so the 32-byte SHA-256
        // digest yields 64 characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
