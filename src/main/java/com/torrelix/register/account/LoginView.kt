/*
 * View contract for a login result and a boolean check outcome.
 */
package com.torrelix.register.account

import com.torrelix.lib_common.ui.eneity.UserInfo

interface LoginView : BaseRegisterView {
    fun onLoginSuccess(info: UserInfo)
    fun onCheckResult(flag: Boolean)
}
