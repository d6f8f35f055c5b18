/*
 * Connects WebViewFragment's views and click handling to a layout. The constructor looks up each
 * view by resource id in source, stores it in the fragment's field and attaches a debouncing click
 * listener that forwards to the fragment's single onClick. Clickable views are also kept in this
 * object's own fields so unbind can detach their listeners later. unbind may be called once;
 * afterwards the fragment's view fields are null and the listeners no longer reference it.
 */
package com.torrelix.webview.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.common.pullrefresh.PullToRefreshLayout;
import com.torrelix.webview.R;
import com.torrelix.webview.customView.PullWebView;

/**
 * Implements butterknife's Unbinder, so the holder releases these views through unbind().
 */
public class WebViewFragment_ViewBinding implements Unbinder {
    /**
     * The fragment that receives the views; it becomes null after unbind, which is how a second
     * unbind is detected.
     */
    public WebViewFragment target;

    /**
     * The view fields keep every view given a click listener, including four that have no fragment
     * field, so unbind can clear their listeners.
     */
    public View viewTvLocation;

    public View viewIvBackTransparent;

    public View viewIvLocation;

    public View viewIvRight;

    public View viewIvRightTo;

    public View viewRightTitleTransparent;

    public View viewIvBack;

    public View viewIvToolBarRight;

    public View viewTvToolBarRight;

    public View viewIvTransToolBar;

    public View viewTvTransToolBar;

    public View viewIvFinish;

    public View viewIvFinishTransparent;

    public View viewIvMoreWeb;

    public View viewIvMoreWebTransparent;

    /**
     * Must run on the UI thread with source as the inflated root. A missing id or a view of the
     * wrong class throws before the remaining bindings are made, leaving the fragment partly
     * bound.
     */
    @UiThread
    public WebViewFragment_ViewBinding(final WebViewFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: found first as a plain View, then cast into the
        // fragment's field, then saved here for unbind.
        View view;
        // findRequiredViewAsType combines lookup and cast; the quoted string only names the field
        // in the error message.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_web_progress, "field 'mProgressBar'", ProgressBar.class);
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.cl_web_loading, "field 'constraintLayout'", RelativeLayout.class);
        target.testPeople = Utils.findRequiredViewAsType(source, R.id.iv_test_people, "field 'testPeople'", ImageView.class);
        target.testPeopleBg = Utils.findRequiredViewAsType(source, R.id.iv_test_people_bg, "field 'testPeopleBg'", ImageView.class);
        target.testInfo = Utils.findRequiredViewAsType(source, R.id.tv_test_info, "field 'testInfo'", TextView.class);
        target.commonText = Utils.findRequiredViewAsType(source, R.id.tv_common_text, "field 'commonText'", TextView.class);
        target.webPng = Utils.findRequiredViewAsType(source, R.id.iv_web_png, "field 'webPng'", ImageView.class);
        // mWebView is what the Bluetooth runnables call loadUrl on, so they depend on this binding
        // having run.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_detail, "field 'mWebView'", PullWebView.class);
        target.toolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolBarTitle'", TextView.class);
        target.toolBarTitleTransparent = Utils.findRequiredViewAsType(source, R.id.toolbar_title_transparent, "field 'toolBarTitleTransparent'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
        target.allWebView = Utils.findRequiredViewAsType(source, R.id.all_webview, "field 'allWebView'", RelativeLayout.class);
        target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ptr_web_view, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
        target.llWebviewX5 = Utils.findRequiredViewAsType(source, R.id.ll_webview_x5, "field 'llWebviewX5'", LinearLayout.class);
        // The description names both the field and the method, so a failure message says what
        // needed the view.
        view = Utils.findRequiredView(source, R.id.tvLocation, "field 'tvLocation' and method 'onClick'");
        target.tvLocation = Utils.castView(view, R.id.tvLocation, "field 'tvLocation'", TextView.class);
        viewTvLocation = view;
        // Butterknife's DebouncingOnClickListener ignores clicks that arrive before the main
        // thread has handled the previous one. That gate is shared by all these listeners, so a
        // fast double tap, even on two different buttons, reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener forwards to the same target.onClick, which must tell views apart
                // by v's id.
                target.onClick(v);
            }
        });
        // rlTitle and transparentToolbar are bound as plain holders with no click handling.
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.transparentToolbar = Utils.findRequiredViewAsType(source, R.id.transparent_toolbar, "field 'transparentToolbar'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back_transparent, "field 'iv_back_transparent' and method 'onClick'");
        // iv_back_transparent is cast to TextView, so the layout element with that id must be a
        // TextView or a subclass.
        target.iv_back_transparent = Utils.castView(view, R.id.iv_back_transparent, "field 'iv_back_transparent'", TextView.class);
        viewIvBackTransparent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_web_transparent, "field 'linearLayout'", LinearLayout.class);
        target.commonAction = Utils.findRequiredViewAsType(source, R.id.ll_common_action, "field 'commonAction'", LinearLayout.class);
        target.webShare = Utils.findRequiredViewAsType(source, R.id.tv_web_share, "field 'webShare'", TextView.class);
        // Same find, cast, save and listen steps as tvLocation; only the id, class and field
        // differ.
        view = Utils.findRequiredView(source, R.id.ivLocation, "field 'ivLocation' and method 'onClick'");
        target.ivLocation = Utils.castView(view, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
        viewIvLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ivRight and ivRight_to are separate views with separate listeners; both route to
        // onClick.
        view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onClick'");
        target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", ImageView.class);
        viewIvRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivRight_to, "field 'ivRight_to' and method 'onClick'");
        target.ivRight_to = Utils.castView(view, R.id.ivRight_to, "field 'ivRight_to'", ImageView.class);
        viewIvRightTo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The field is rightTitle while the id is tv_right_title_transparent; onClick sees the id,
        // not the field.
        view = Utils.findRequiredView(source, R.id.tv_right_title_transparent, "field 'rightTitle' and method 'onClick'");
        target.rightTitle = Utils.castView(view, R.id.tv_right_title_transparent, "field 'rightTitle'", TextView.class);
        viewRightTitleTransparent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        // ivBack is cast to TextView, so the layout element must be one.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", TextView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These are display-only: bound into fields without listeners, so unbind only nulls them.
        target.selectIv = Utils.findRequiredViewAsType(source, R.id.imageView_more_web, "field 'selectIv'", ImageView.class);
        target.finishIv = Utils.findRequiredViewAsType(source, R.id.imageView_finish, "field 'finishIv'", ImageView.class);
        // Bound as LinearLayout; castView checks the class at runtime, so the layout's element
        // type must match.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_tool_bar_right, "field 'frameLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_tool_bar_right, "field 'rightImg' and method 'onClick'");
        target.rightImg = Utils.castView(view, R.id.iv_tool_bar_right, "field 'rightImg'", ImageView.class);
        viewIvToolBarRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tool_bar_right, "field 'rightTv' and method 'onClick'");
        target.rightTv = Utils.castView(view, R.id.tv_tool_bar_right, "field 'rightTv'", TextView.class);
        viewTvToolBarRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.transFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout_trans_tool_bar, "field 'transFrameLayout'", LinearLayout.class);
        // The transparent toolbar has its own image and text buttons, each bound and listened to
        // separately from rightImg and rightTv.
        view = Utils.findRequiredView(source, R.id.iv_trans_tool_bar, "field 'transRightImg' and method 'onClick'");
        target.transRightImg = Utils.castView(view, R.id.iv_trans_tool_bar, "field 'transRightImg'", ImageView.class);
        viewIvTransToolBar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_trans_tool_bar, "field 'transRightTv' and method 'onClick'");
        target.transRightTv = Utils.castView(view, R.id.tv_trans_tool_bar, "field 'transRightTv'", TextView.class);
        viewTvTransToolBar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The last four clickable views have no fragment field; they are looked up here only so
        // their listeners can be set and later removed.
        view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onClick'");
        viewIvFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_finish_transparent, "method 'onClick'");
        viewIvFinishTransparent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_more_web, "method 'onClick'");
        viewIvMoreWeb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_more_web_transparent, "method 'onClick'");
        viewIvMoreWebTransparent = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the fields can still be cleared after this.target is nulled.
        WebViewFragment target = this.target;
        // A second call finds target null and throws instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's fields lets the views be collected even if the fragment object
        // lives on.
        target.mProgressBar = null;
        target.constraintLayout = null;
        target.testPeople = null;
        target.testPeopleBg = null;
        target.testInfo = null;
        target.commonText = null;
        target.webPng = null;
        target.mWebView = null;
        target.toolBarTitle = null;
        target.toolBarTitleTransparent = null;
        target.toolbar = null;
        target.allWebView = null;
        target.pullToRefreshLayout = null;
        target.llWebviewX5 = null;
        target.tvLocation = null;
        target.rlTitle = null;
        target.transparentToolbar = null;
        target.iv_back_transparent = null;
        target.linearLayout = null;
        target.commonAction = null;
        target.webShare = null;
        target.ivLocation = null;
        target.ivRight = null;
        target.ivRight_to = null;
        target.rightTitle = null;
        target.ivBack = null;
        target.selectIv = null;
        target.finishIv = null;
        target.frameLayout = null;
        target.rightImg = null;
        target.rightTv = null;
        target.transFrameLayout = null;
        target.transRightImg = null;
        target.transRightTv = null;

        // Removing the listeners drops the anonymous listeners, each of which captured target, so
        // the views no longer keep the fragment reachable.
        viewTvLocation.setOnClickListener(null);
        viewTvLocation = null;
        viewIvBackTransparent.setOnClickListener(null);
        viewIvBackTransparent = null;
        viewIvLocation.setOnClickListener(null);
        viewIvLocation = null;
        viewIvRight.setOnClickListener(null);
        viewIvRight = null;
        viewIvRightTo.setOnClickListener(null);
        viewIvRightTo = null;
        viewRightTitleTransparent.setOnClickListener(null);
        viewRightTitleTransparent = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvToolBarRight.setOnClickListener(null);
        viewIvToolBarRight = null;
        viewTvToolBarRight.setOnClickListener(null);
        viewTvToolBarRight = null;
        viewIvTransToolBar.setOnClickListener(null);
        viewIvTransToolBar = null;
        viewTvTransToolBar.setOnClickListener(null);
        viewTvTransToolBar = null;
        viewIvFinish.setOnClickListener(null);
        viewIvFinish = null;
        viewIvFinishTransparent.setOnClickListener(null);
        viewIvFinishTransparent = null;
        viewIvMoreWeb.setOnClickListener(null);
        viewIvMoreWeb = null;
        // The listener fields are nulled too; a later unbind never reaches them because the target
        // check throws first.
        viewIvMoreWebTransparent.setOnClickListener(null);
        viewIvMoreWebTransparent = null;
    }
}
