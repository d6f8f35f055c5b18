/*
 * Shows the installed version and whether a newer one exists, and loads an info URL for
 * VersionView. showVersion writes the local version name into vTxt. It colours txt blue when
 * compareVersion puts the local version below netV, and grey otherwise. loadInfoUrl fetches
 * AgreementRepository's info data and passes its data field to the view.
 */
package com.torrelix.mine.presenter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.network.DataCallback
import com.torrelix.common.utils.AppUtils
import com.torrelix.lib_common.api.AgreementRepository
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.InfoUrl
import com.torrelix.lib_common.utils.RxSchedulers
import com.torrelix.mine.R
import com.torrelix.mine.util.VersionUtils

class VersionPresenter : BasePresenter<VersionView>() {

    fun showVersion(vTxt: TextView, txt: TextView, netV: String) {
        vTxt.text = "版本介绍 v" + VersionUtils.getVersionName()
        // Only a negative result means an update; an equal or newer local version takes the else
        // branch.
        if (VersionUtils.compareVersion(VersionUtils.getVersionName(), netV) < 0) {
            txt.text = "有新版发布"
            txt.setTextColor(ContextCompat.getColor(AppUtils.getInstance().context, R.color.blue_0780ED))
        } else {
            txt.text = "已是最新版本"
            txt.setTextColor(ContextCompat.getColor(AppUtils.getInstance().context, R.color.gray_999999))
        }
    }

    fun loadInfoUrl(baseActivity: BaseActivity) {
        RxSchedulers.switchSchedulers(AgreementRepository.getInstance().infoUrl, baseActivity)
                .subscribe(object : DataCallback<InfoUrl>(baseActivity, true) {
                    override fun onSuccess(t: InfoUrl?) {
                        // A null response passes null to showInfo.
                        view.showInfo(t?.data)
                    }
                })
    }
}
