/*
 * Callbacks the register presenter uses for errors, verification outcomes and phone numbers.
 */
package com.torrelix.register.account

interface RegisterView :BaseRegisterView {

    fun showError(msg:String)

    fun onVerifyResult(result: Boolean)

    fun showMobile(mobile: String)
}
