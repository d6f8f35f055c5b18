package com.torrelix.webview.entity;

import android.net.Uri;

/** A picked or taken file on its way back to the page's file chooser. */
public class WebViewEvent {
    private final int requestCode;
    private final int resultCode;
    private final Uri uri;

    public WebViewEvent(int requestCode, int resultCode, Uri uri) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.uri = uri;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Uri getUri() {
        return uri;
    }
}
