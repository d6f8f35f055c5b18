/*
 * Opens any web address the user types into torrelix_et in the routed web view page, either as
 * typed or after passing it through WebUrlBuilder.buildWebUrl. The back image and the third button
 * both just close the screen. When the view is ready, the activity asks VersionPresenter for
 * loadInfoUrl, and showData only logs whatever the presenter delivers.
 */
package com.torrelix.mine.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.mine.R

import com.torrelix.common.utils.ToastUtils2
import app.common.util.RouterHelper
import app.common.util.WebUrlBuilder
import app.mine.contract.VersionPresenter
import app.mine.contract.VersionView

import kotlinx.android.synthetic.main.activity_5_any_gate.*

/**
 * 用于跳转任意网页
 */
class H5AnyGateActivity : BaseMvpActivity<VersionPresenter>(), VersionView {

    override fun createPresenter(): VersionPresenter = VersionPresenter()


    // The data is logged at warn level with an empty tag and is never shown on screen.
    override fun <E> showData(data: E) {
        Log.w("", data.toString())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_5_any_gate
    }

    override fun loadExtras() {
        super.loadExtras()

        // All four views share the one click handler logic in GateClickListener, which tells them
        // apart by view id.
        findViewById<ImageView>(R.id.ivAboutBack)!!.setOnClickListener(GateClickListener())
        findViewById<Button>(R.id.torrelix_but1)!!.setOnClickListener(GateClickListener())
        findViewById<Button>(R.id.torrelix_but2)!!.setOnClickListener(GateClickListener())
        findViewById<Button>(R.id.torrelix_but3)!!.setOnClickListener(GateClickListener())
        
    }

    // This is an inner class so it can reach finish() and torrelix_et on the activity. Each view
    // gets its own instance.
    inner class GateClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.ivAboutBack -> {
                    finish()
                }
                R.id.torrelix_but1 -> {
                    // The empty check trims the text, but the untrimmed text is what gets opened,
                    // so any surrounding spaces are part of the address.
                    if (TextUtils.isEmpty(torrelix_et.text.toString().trim())) {
                        ToastUtils2.show("请输入跳转地址")
                        return
                    }
                    openWebView(torrelix_et.text.toString())
                }
                R.id.torrelix_but2 -> {
                    if (TextUtils.isEmpty(torrelix_et.text.toString().trim())) {
                        ToastUtils2.show("请输入跳转地址")
                        return
                    }
                    // Unlike torrelix_but1, this passes the input through WebUrlBuilder.buildWebUrl
                    // before opening it.
                    openWebView(WebUrlBuilder.buildWebUrl(torrelix_et.text.toString()))
                }
                R.id.torrelix_but3 -> {
                    finish()
                }
            }
        }
    }

    /**
     * 加载url
     */
    fun openWebView(url: String) {
        // The target page reads these extras by key: the address to load, and flags that turn on
        // its toolbar and progress bar.
        val extras = Bundle()
        extras.putString("loadUrl", url)//载入的url

        extras.putBoolean("isShowToolBar", true) //是否显示标题栏

        extras.putBoolean("isShowProgress", true) //是否显示进度条

        // The page is opened through the router path "/webview/activity", not an explicit Intent,
        // so that path must be registered for the jump to work.
        RouterHelper.getRouter().build("/webview/activity").with(extras).navigation()
    }

    override fun initAfterView() {
        super.initAfterView()

        // The request starts only after the view is set up. Its result reaches showData.
        presenter.loadInfoUrl(this)
    }
}
