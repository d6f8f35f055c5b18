/*
 * Observes an HTTP call whose success closes the given activity and whose error shows the server
 * message as a toast.
 */
package app.register.mvp

import com.torrelix.common.utils.ToastUtil

import android.content.Context
import app.net.BaseResponse
import app.net.HttpObserver
import com.torrelix.lib_common.ui.activity.BaseActivity

class FinishObserver(private val activity: BaseActivity?, context: Context?, showLoading: Boolean) : HttpObserver<BaseResponse>(context, showLoading) {

    override fun onError(bean: BaseResponse?) {
        if (bean != null && bean.msg != null)
            ToastUtil.show(bean.msg)
    }

    override fun onSuccess(bean: BaseResponse?) {
        if (bean != null && bean.msg != null)
            // Finishing needs a non-null response with a non-null msg; otherwise the activity
            // stays open.
            activity?.finish()
    }
}
