/*
 * Wires a SelectActivity to its inflated layout: the constructor finds eight views by id, stores
 * them in the activity's fields, and attaches debounced click listeners to five of them that all
 * call the activity's onClick. unbind undoes this by nulling the activity's fields and then
 * detaching the listeners from views it kept itself. It may run only once per binding.
 */
package com.torrelix.webview.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.lib_common.ui.view.customView.sidegroup.SideGroupListView;
import com.torrelix.webview.R;

public class SelectActivity_ViewBinding implements Unbinder {

    public SelectActivity target;

    /**
     * These five hold the same views as the clickable target fields. They are kept here because
     * unbind nulls the target's fields before it removes the listeners.
     */
    public View tvSelectInfoView;
    public View llSelectInfoView;
    public View ivCloseView;
    public View tvCancelView;
    public View deleteInputView;

    @UiThread
    public SelectActivity_ViewBinding(SelectActivity target, View view) {
        // Kept so unbind can reach the activity's fields; a null value later marks the binding as
        // cleared.
        this.target = target;

        target.etSelectInfo = Utils.findRequiredViewAsType(view, R.id.et_select_info, "field 'etSelectInfo'", EditText.class);
        // The required lookup fails at bind time if the id is missing from the layout. Its message
        // names both the field and onClick, since this view serves both.
        View selectInfoText = Utils.findRequiredView(view, R.id.tv_select_info, "field 'tvSelectInfo' and method 'onClick'");
        target.tvSelectInfo = Utils.castView(selectInfoText, R.id.tv_select_info, "field 'tvSelectInfo'", TextView.class);
        tvSelectInfoView = selectInfoText;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
        // click is still being handled, so a quick double tap on any of these views calls onClick
        // once.
        selectInfoText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every listener here passes the clicked view to the same onClick, so that method
                // has to branch on the view's id.
                target.onClick(clicked);
            }
        });
        View selectInfoLayout = Utils.findRequiredView(view, R.id.ll_select_info, "field 'llSelectInfo' and method 'onClick'");
        target.llSelectInfo = Utils.castView(selectInfoLayout, R.id.ll_select_info, "field 'llSelectInfo'", LinearLayout.class);
        llSelectInfoView = selectInfoLayout;
        selectInfoLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View closeIcon = Utils.findRequiredView(view, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(closeIcon, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = closeIcon;
        closeIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View cancelText = Utils.findRequiredView(view, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(cancelText, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        tvCancelView = cancelText;
        cancelText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View deleteIcon = Utils.findRequiredView(view, R.id.iv_delete_input, "field 'deleteInput' and method 'onClick'");
        target.deleteInput = Utils.castView(deleteIcon, R.id.iv_delete_input, "field 'deleteInput'", ImageView.class);
        deleteInputView = deleteIcon;
        deleteIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The list view and the ViewStub are only stored. They get no listener, so unbind just
        // nulls their fields.
        target.sideGroupListView = Utils.findRequiredViewAsType(view, R.id.side_group_list, "field 'sideGroupListView'", SideGroupListView.class);
        target.stub = Utils.findRequiredViewAsType(view, R.id.vs_search, "field 'stub'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local first because this.target is cleared below, before the activity's
        // fields are nulled through the copy.
        SelectActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etSelectInfo = null;
        target.tvSelectInfo = null;
        target.llSelectInfo = null;
        target.ivClose = null;
        target.tvCancel = null;
        target.deleteInput = null;
        target.sideGroupListView = null;
        target.stub = null;

        // Listeners are removed through the views saved in this binding, since the activity's
        // matching fields are already null.
        tvSelectInfoView.setOnClickListener(null);
        tvSelectInfoView = null;
        llSelectInfoView.setOnClickListener(null);
        llSelectInfoView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        deleteInputView.setOnClickListener(null);
        deleteInputView = null;
    }
}
