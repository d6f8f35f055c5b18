/*
 * Renders the version label and update status, and loads the agreement URL for the view.
 * showVersion writes straight into the given TextViews, while loadInfoUrl fetches through
 * AgreementRepository with switchSchedulers and passes the data to showData.
 */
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

    fun showVersion(versionView: TextView, statusView: TextView, latestVersion: String) {
        versionView.text = "版本介绍 v${VersionUtils.getVersionName()}"

        // A negative result means the installed version is older than latestVersion. Equal or newer counts
        // as up to date.
        val res = VersionUtils.compareVersion(VersionUtils.getVersionName(), latestVersion)
        val showColor: Int
        // res below zero picks the blue "new version released" text; zero or above picks the gray
        // "already latest" text.
        if (res < 0) {
            statusView.text = "有新版发布"
            showColor = R.color.blue_0780ED
        } else {
            statusView.text = "已是最新版本"
            showColor = R.color.gray_999999
        }
        // showColor holds a color resource id, so it is resolved to a color value with the view's
        // context before setTextColor.
        statusView.setTextColor(
            ContextCompat.getColor(
                statusView.context,
                showColor
            )
        )
    }

    fun loadInfoUrl(baseActivity: BaseActivity) {
        AgreementRepository.instance.getAgreementUrl()
            .switchSchedulers(baseActivity)
            .subscribe(object : HttpObserver<InfoUrl>(baseActivity,true){
                override fun onSuccess(url: InfoUrl?) {
                    value.showData(url?.data )
                }

            })
    }

}
