package app.mine.contract

import android.widget.TextView
import app.cache.ReferenceHolder
import app.common.util.switchSchedulers
import app.net.HttpObserver
import app.net2.AgreementRepository
import app.utils.AppUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.InfoUrl
import com.torrelix.mine.R
import app.mine.util.ChannelUtil

class VersionPresenter : ReferenceHolder<VersionView>() {

    fun showVersion(vTxt: TextView, txt: TextView, netV: String) {
        vTxt.text = "版本介绍 v${ChannelUtil.getVersionName()}"

        // A negative result means the installed version is older than netV. Equal or newer counts
        // as up to date.
        val res = ChannelUtil.compareVersion(ChannelUtil.getVersionName(), netV)
        val showColor: Int
        if (res < 0) {
            txt.text = "有新版发布"
            showColor = R.color.blue_0780ED
        } else {
            txt.text = "已是最新版本"
            showColor = R.color.gray_999999
        }
        // showColor holds a colour resource id, not a colour value.
        txt.setTextColor(
            a.h.b.a_2.b(
                AppUtils.instance.context,
                showColor
            )
        )
    }

    fun loadInfoUrl(baseActivity: BaseActivity) {
        AgreementRepository.getInstance().agreementUrl
            .switchSchedulers(baseActivity)
            .subscribe(object : HttpObserver<InfoUrl>(baseActivity,true){
                override fun onSuccess(url: InfoUrl?) {
                    // Either url or its data may be null, and is passed on unchanged.
                    value.showData(url?.data )
                }

            })
    }

}
