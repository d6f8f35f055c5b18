package app.mine.contract

import android.widget.TextView
import app.cache.ReferenceHolder
import app.common.util.switchSchedulers
import app.net.HttpObserver
import app.net2.AgreementRepository
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.InfoUrl
import com.torrelix.mine.R
import androidx.core.content.ContextCompat
import com.torrelix.mine.util.VersionUtils

class VersionPresenter : ReferenceHolder<VersionView>() {

    fun showVersion(vTxt: TextView, txt: TextView, netV: String) {
        vTxt.text = "版本介绍 v${VersionUtils.getVersionName()}"

        // A negative result means the installed version is older than netV. Equal or newer counts
        // as up to date.
        val res = VersionUtils.compareVersion(VersionUtils.getVersionName(), netV)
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
            ContextCompat.getColor(
                txt.context,
                showColor
            )
        )
    }

    fun loadInfoUrl(baseActivity: BaseActivity) {
        AgreementRepository.instance.getAgreementUrl()
            .switchSchedulers(baseActivity)
            .subscribe(object : HttpObserver<InfoUrl>(baseActivity,true){
                override fun onSuccess(url: InfoUrl?) {
                    // Either url or its data may be null, and is passed on unchanged.
                    value.showData(url?.data )
                }

            })
    }

}
