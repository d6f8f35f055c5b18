/*
 * Configures a Tencent X5 WebView for a WebViewFragment, and its constructor applies everything
 * immediately. The settings enable JavaScript, DOM storage, pinch zoom without on-screen controls,
 * caching, file and content access, and mixed content. It then appends the marker torrelixApp--
 * and a JSON object of device, login and layout values to the existing user agent. dip2px supplies
 * the pixel value for the navigation bar height.
 */
package com.torrelix.webview.webX5.settings;

import android.os.Build;
import android.util.ArrayMap;

import com.torrelix.webview.fragment.WebViewFragment;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import lib.common.core.config.app.AppInfoUtils;
import lib.common.core.utils.LogUtils;
import lib.common.core.utils.SpUtils;
import lib.common.business.utils.StatusBarUtils;
import app.common.util.DeviceUtils;
import app.common.util.JsonUtils;

import java.util.Map;

public class MyWebSettings implements IWebSettings {
    private WebViewFragment fragment;
    private WebView mWebView;

    /**
     * settings runs inside the constructor, so both fields must be assigned first; settings reads
     * mWebView, and dip2px reads fragment.
     */
    public MyWebSettings(WebView webView, WebViewFragment fragment) {
        this.mWebView = webView;
        this.fragment = fragment;
        settings();
    }

    /**
     * Converts dp to pixels, rounding to the nearest integer; for example, at density 2.75, 40dp
     * gives 40*2.75+0.5=110.5, which truncates to 110. fragment.getActivity() must return an
     * activity here.
     */
    public int dip2px(float dpValue) {
        final float scale = fragment.getActivity().getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void settings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(-1);
        webSettings.setUseWideViewPort(true);
        mWebView.setInitialScale(100);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSupportMultipleWindows(true);

        // 应用可以有缓存
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadsImagesAutomatically(true);

        // setMixedContentMode is available only from API 21 (Lollipop), which is why the version
        // check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
        webSettings.setTextZoom(100);

        // The ArrayMap starts with capacity 5 but receives up to ten entries, and it grows as they
        // are added.
        Map<String, Object> map = new ArrayMap<>(5);
        // The user agent is built once, so the login_id and token values stored when settings runs
        // are what pages receive. Later changes show up only if settings runs again.
        map.put("equipId", SpUtils.getString("login_id"));
        map.put("equipName", DeviceUtils.getManufacturer() + DeviceUtils.getModel());
        map.put("equipSystem", "android");
        map.put("equipType", "app");
        map.put("equipVersion", DeviceUtils.getSystemVersion());
        map.put("statusBarHeight", StatusBarUtils.getStatusBarHeight(mWebView.getContext()));
        map.put("ticket", SpUtils.getString("token"));
        map.put("inner", SpUtils.getBoolean("inner"));
        // dip2px and getVersionName both go through the fragment's activity, so these two keys are
        // added only for a non-null fragment. At density 2, dip2px(40f) gives 80.
        if (fragment != null) {
            map.put("navigationBarHeight", dip2px(40f));
            map.put("clientVersion", AppInfoUtils.getVersionName(fragment.getActivity()));
        }

        // 在原 User-Agent 后追加设备信息 JSON
        webSettings.setUserAgent(webSettings.getUserAgentString() + "torrelixApp--" + JsonUtils.toJson(map));
        // The agent is read back after setting it, so the log shows the final combined value.
        LogUtils.print("UA>>" + webSettings.getUserAgentString());
    }
}
