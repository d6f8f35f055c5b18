/*
 * Callbacks for showing a result of any type; showError and hideLoading default to no-ops.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface  ActionView : BaseView {
    fun <E> showResult(result: E)
    fun showError() {}
    fun hideLoading() {}
}
