/*
 * Receives invitation data of any type from InvitationPresenter.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface InvitationView : BaseView {
    fun <E> showInvitation(invitation: E)
}
