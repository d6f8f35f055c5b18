/*
 * Callbacks that ProfilePresenter uses to push results to the screen; showAvatarUrl alone accepts
 * null, which upload failures send.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView
import com.torrelix.mine.net.entity.Evaluate
import com.torrelix.mine.net.entity.ProviderEntity

interface ProfileView : BaseView {
    fun onLogoutSuccess()

    fun showOwnerUrl(url: String)

    fun showAvatarUrl(url: String?)

    fun showProviders(providerEntity: ProviderEntity)

    fun showEvaluates(evaluates: List<Evaluate>)

    fun showAvatar(url: String)

    fun showUserInfo(info: String)
}
