package app.register.mvp

import app.net.HttpObserver
import app.core.common.util.ToastUtil
import com.torrelix.register.net.entity.ForgetEntity

/**
 * Toasts the reply data; a null body or null data shows nothing.
 */
class ToastObserver : HttpObserver<ForgetEntity>() {

    override fun onSuccess(bean: ForgetEntity?) {
        bean?.data?.let {
            ToastUtil.show(it)
        }
    }
}
