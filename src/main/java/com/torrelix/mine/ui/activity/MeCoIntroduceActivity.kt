/*
 * Shows one web page inside an embedded WebView, taking the address from the "Url" intent extra.
 * initToolbar reads the extra into url, and initPresenter then configures wvWeb and loads it. The
 * page therefore loads only if initToolbar has run before initPresenter. ProgressChromeClient
 * drives pbProgress from the load progress, and onDestroy tears the WebView down.
 */
package com.torrelix.mine.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.view.CustomWebClient
import com.torrelix.mine.R
import kotlinx.android.synthetic.main.activity_co_ins.*

class MeCoIntroduceActivity : BaseActivity() {

    var url: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_co_ins
    }

    override fun loadExtras() {
        super.loadExtras()
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    override fun initToolbar() {
        super.initToolbar()
        // A missing extra leaves url null.
        url = intent.getStringExtra("Url")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (wvWeb != null) {
            wvWeb.removeAllViews() // 清除与本 WebView 相关的视图层次和资源分配
            // The WebView must not be used after destroy(). removeAllViews is called first so
            // child views are detached before destruction.
            wvWeb.destroy() // 销毁
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initPresenter() {
        super.initPresenter()
        val webSettings = wvWeb.settings
        webSettings.javaScriptEnabled = true //支持js
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE //不加载缓存内容
        webSettings.defaultTextEncodingName = "utf-8" //设置编码格式
        webSettings.useWideViewPort = false
        webSettings.setSupportZoom(true) //支持缩放
        // Of the two useWideViewPort assignments, this later true value is the one in effect.
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN //排版适应屏幕
        webSettings.loadWithOverviewMode = true
        webSettings.saveFormData = false //不保存填写数据
        wvWeb.webViewClient = CustomWebClient()
        wvWeb.webChromeClient = ProgressChromeClient()
        wvWeb.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY // 滚动条在WebView外侧显示
        // When url is null nothing is loaded, and the WebView stays empty.
        url?.let { wvWeb.loadUrl(it) }
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    inner class ProgressChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // At 100 the bar is hidden. Below 100 it is shown with the current value, so 40 sets
            // progress to 40, and the WebView background is reset to color_1E2024 on each such
            // update.
            if (100 == newProgress) {
                pbProgress.visibility = View.GONE
            } else {
                pbProgress.visibility = View.VISIBLE
                pbProgress.progress = newProgress
                wvWeb.setBackgroundColor(
                    ContextCompat.getColor(
                        this@MeCoIntroduceActivity,
                        R.color.color_1E2024
                    )
                )
            }
        }
    }

}
