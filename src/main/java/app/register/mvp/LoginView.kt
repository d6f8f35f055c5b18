/*
 * Callbacks for login: a success flag, and the logged-in user's info.
 */
package app.register.mvp

import app.cache.CacheValue
import com.torrelix.lib_common.ui.eneity.UserInfo

interface LoginView : CacheValue {

    fun setSuccess(result: Boolean)

    fun showUserInfo(userInfo: UserInfo)


}
