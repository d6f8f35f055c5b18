/*
 * Receives role data of any type and stops the loading indicator.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface RoleView : BaseView {
    fun <E> showRoles(roles: E)
    fun hideLoading()
}
