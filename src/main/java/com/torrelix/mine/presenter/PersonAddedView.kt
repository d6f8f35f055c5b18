/*
 * Notified once AddStaffPresenter's saveUser request succeeds.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface PersonAddedView : BaseView {
    fun onPersonAdded()
}
