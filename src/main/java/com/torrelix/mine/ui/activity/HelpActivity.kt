/*
 * Shows a help menu whose rows each open a help document through the app router. applyTheme picks
 * the status and navigation bar colors from skinType. initPresenter gives the back button and
 * every help row a NavClickListener, which switches on the clicked view's id and passes a fixed
 * address to one of two openers. openWebPage sends the address to the "/webview/activity" route
 * with toolbar and progress flags. openDownloadPage sends it to the "/webview/downLoad" route
 * together with a title string.
 */
package com.torrelix.mine.ui.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.common.util.RouterHelper
import app.core.base.util.StatusBarUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.R
import kotlinx.android.synthetic.main.mine_activity_help.*

class HelpActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.mine_activity_help
    }

    override fun applyTheme() {
        // Only skinType 3 selects the night colors. Every other value, including unknown ones,
        // falls through to the day colors.
        if (skinType == 3) {
            StatusBarUtils.setStatusBarColor(
                this,
                ContextCompat.getColor(this, R.color.colorPrimary_night)
            )
            // The navigation bar color is set directly on the window, while the status bar goes
            // through StatusBarUtils.
            window.navigationBarColor = ContextCompat.getColor(this, R.color.gray_2C2C2E)
        } else {
            StatusBarUtils.setStatusBarColor(
                this,
                ContextCompat.getColor(this, R.color.colorPrimary)
            )
            window.navigationBarColor = ContextCompat.getColor(this, R.color.white)
        }
    }

    override fun initPresenter() {
        super.initPresenter()
        // Each view gets its own listener instance. The inner class has no fields, so all
        // instances behave the same and dispatch only on the view id.
        ivBack.setOnClickListener(NavClickListener())
        rlAccountHelp.setOnClickListener(NavClickListener())
        rlAppHelp.setOnClickListener(NavClickListener())
        rlTaskHelp.setOnClickListener(NavClickListener())
        rlBusinessHelp.setOnClickListener(NavClickListener())
        rlGonBusinessHelp.setOnClickListener(NavClickListener())
        rlDeviceBusinessHelp.setOnClickListener(NavClickListener())
        rlAiBusinessHelp.setOnClickListener(NavClickListener())
        rlServiceBusinessHelp.setOnClickListener(NavClickListener())
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    inner class NavClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // A null view yields a null id and matches no branch. An id not listed here is also
            // ignored silently.
            when (view?.id) {
                R.id.ivBack -> {
                    finish()
                }
                R.id.rlAccountHelp -> {
                    openWebPage("https://files.helpdocs.example/group1/help-center/app_员工管理.html?download=0")
                }
                R.id.rlAppHelp -> {
                    // The PDF rows use the download route and supply a title. The HTML rows use
                    // the plain web route without one.
                    openDownloadPage(
                        "https://files.helpdocs.example/group1/nativeapp/appUseIntroduce.pdf?download=0",
                        "应用服务使用介绍"
                    )
                }
                R.id.rlTaskHelp -> {
                    openDownloadPage(
                        "https://files.helpdocs.example/group1/nativeapp/messageUseIntroduce.pdf?download=0",
                        "消息使用介绍"
                    )
                }
                R.id.rlBusinessHelp -> {
                    openWebPage("https://files.helpdocs.example/group1/help-center/app_用能用户入驻规则.html?download=0")
                }
                R.id.rlGonBusinessHelp -> {
                    openWebPage("https://files.helpdocs.example/group1/help-center/app_供能用户入驻规则.html?download=0")
                }
                R.id.rlDeviceBusinessHelp -> {
                    openWebPage("https://files.helpdocs.example/group1/help-center/app_设备服务商入驻规则.html?download=0")
                }
                R.id.rlAiBusinessHelp -> {
                    openWebPage("https://files.helpdocs.example/group1/help-center/app_物联服务商入驻规则.html?download=0")
                }
                R.id.rlServiceBusinessHelp -> {
                    openWebPage("https://files.helpdocs.example/group1/help-center/app_运维服务商入驻规则.html?download=0\n")
                }
            }
        }
    }

    // The bundle keys are plain strings and must match what the "/webview/activity" target reads.
    // Both flags are always true here.
    fun openWebPage(path: String) {
        val bundle = Bundle()
        bundle.putBoolean("isShowToolBar", true)
        bundle.putBoolean("isShowProgress", true)
        bundle.putString("loadUrl", path)
        val postcard = RouterHelper.getRouter().build("/webview/activity")
        postcard.with(bundle)
        postcard.navigation()
    }

    // Unlike openWebPage, no isShowToolBar or isShowProgress flags are put in the bundle, only the
    // address and the title.
    fun openDownloadPage(path: String, title: String) {
        val bundle = Bundle()
        bundle.putString("loadUrl", path)
        bundle.putString("title", title)
        val postcard = RouterHelper.getRouter().build("/webview/downLoad")
        postcard.with(bundle)
        postcard.navigation()
    }
}
