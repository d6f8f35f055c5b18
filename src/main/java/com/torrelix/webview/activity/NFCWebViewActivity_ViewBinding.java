/*
 * ButterKnife-style binder: the constructor looks up the required FrameLayout by id in the source
 * view and stores it in the activity's activity_fl field.
 */
package com.torrelix.webview.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrelix.webview.R;

public class NFCWebViewActivity_ViewBinding implements Unbinder {
  public NFCWebViewActivity target;

  @UiThread
  public NFCWebViewActivity_ViewBinding(NFCWebViewActivity target, View source) {
    this.target = target;

    target.activity_fl = Utils.findRequiredViewAsType(source, R.id.activity_fl, "field 'activity_fl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFCWebViewActivity target = this.target;
    // unbind clears that field and drops the target, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_fl = null;
  }
}
