/*
 * Receives the password check result and notice of a successful logout.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface VerifyView : BaseView {
    fun showPasswordResult(state: Boolean)
    fun onLogout()
}
