package com.torrelix.lib_common.ui.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The plain WebView client of the policy and introduction pages: links open in the same WebView. */
public class CustomWebClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
