/*
 * Receives info data of any type loaded by VersionPresenter.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface VersionView : BaseView {
    fun <E> showInfo(info: E)
}
