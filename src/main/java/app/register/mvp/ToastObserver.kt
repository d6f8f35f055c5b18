/*
 * Shows a successful reply's data string as a toast; a null reply or null data shows nothing.
 */
package app.register.mvp

import com.torrelix.common.utils.ToastUtil

import app.net.HttpObserver
import com.torrelix.register.net.entity.ForgetEntity

class ToastObserver : HttpObserver<ForgetEntity>() {

    override fun onSuccess(bean: ForgetEntity?) {
        bean?.data?.let {
            ToastUtil.show(it)
        }
    }
}
