/*
 * Routes each navigation and reports page events. http, https and file URLs load inside the
 * WebView, and any other scheme goes to the system as ACTION_VIEW. A finished page sends its URL
 * to IChangeUrl and calls hindProgressBar, and load errors go to IWebError. Both listeners are set
 * after construction and may stay null, in which case their events are skipped.
 */
package com.torrelix.webview.webX5.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torrelix.webview.fragment.WebViewFragment;
import com.torrelix.webview.webX5.listener.IChangeUrl;
import com.torrelix.webview.webX5.listener.IWebError;
import com.torrelix.webview.webX5.progress.IWebProgress;

/**
 * The page container's WebViewClient: web pages load in place, other schemes (tel:, mailto:, app
 * links) go to the system; every new URL is told to IChangeUrl, a failed main-frame load to IWebError.
 */
public class MyX5WebViewClient extends WebViewClient {
    private final IWebProgress mIWebProgress;
    private final Activity mActivity;
    private final WebViewFragment mFragment;
    private IWebError mIWebError;
    private IChangeUrl mIChangeUrl;

    public MyX5WebViewClient(IWebProgress webProgress, Activity activity, WebViewFragment fragment) {
        this.mIWebProgress = webProgress;
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    public void setmIWebError(IWebError webError) {
        this.mIWebError = webError;
    }

    public void setmIChangeUrl(IChangeUrl changeUrl) {
        this.mIChangeUrl = changeUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself; the prefix check is
        // case-sensitive.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return false;
        }
        // When no app handles the scheme, the start throws. The exception is ignored and true is
        // still returned, so the WebView does not try to load the URL either.
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mIChangeUrl != null && url != null) {
            mIChangeUrl.onChangeUrl(url);
        }
        if (mIWebProgress != null) {
            mIWebProgress.hindProgressBar();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mIWebError != null) {
            mIWebError.onWebError(errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures are forwarded, so a failing image or script on a loaded page
        // never reaches IWebError; String.valueOf turns a null description into "null".
        if (mIWebError != null && request != null && request.isForMainFrame()) {
            mIWebError.onWebError(error.getErrorCode(), String.valueOf(error.getDescription()), String.valueOf(request.getUrl()));
        }
    }
}
