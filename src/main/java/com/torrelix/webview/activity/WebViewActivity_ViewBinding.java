/*
 * Binds WebViewActivity's one FrameLayout field from the given root view; unbind clears that field
 * and may run only once.
 */
package com.torrelix.webview.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrelix.webview.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    public WebViewActivity target;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.activity_fl = Utils.findRequiredViewAsType(source, R.id.activity_fl, "field 'activity_fl'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call sees the cleared target and throws; otherwise the target is dropped and
        // its field set to null.
        WebViewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.activity_fl = null;
        }
    }
}
