/*
 * Callbacks through which presenters report messages, result strings and success flags.
 */
package app.register.mvp

import app.cache.CacheValue

interface ForgetView : CacheValue {
    fun showMessage(message: String)

    fun showResult(result: String)

    fun setSuccess(success: Boolean)

}
