/*
 * Shared view type that both LoginView and RegisterView extend.
 */
package com.torrelix.register.account

import com.torrelix.common.mvp.BaseView

interface BaseRegisterView : BaseView {

}
