/*
 * Connects ChangePasswordActivity to its layout. The constructor looks up each required view in
 * source, stores it in the activity's fields, and routes clicks on the eye, clear, right and left
 * controls to the activity's onClick through DebouncingOnClickListener. The four clickable views
 * are also kept here so unbind can detach their listeners. unbind nulls the activity's fields and
 * removes the listeners, and it may run only once: a second call throws IllegalStateException
 * because target is already null.
 */
package com.torrelix.register.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.register.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and that null is what marks the bindings as cleared.
     */
    public ChangePasswordActivity target;

    /**
     * These views are held here rather than read back from the activity because unbind nulls the
     * activity fields first. leftBtnView has no matching field on the activity at all.
     */
    public View showPwdEyeView;
    public View deletePwdInputView;
    public View rightImgView;
    public View leftBtnView;

    @UiThread
    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredViewAsType fails when the id is absent or the view has another type,
        // and the description string names the field in that error.
        target.etPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'etPasswordInput'", EditText.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
        view = Utils.findRequiredView(source, R.id.iv_show_pwd_eye, "field 'ivShowPwdEye' and method 'onClick'");
        target.ivShowPwdEye = Utils.castView(view, R.id.iv_show_pwd_eye, "field 'ivShowPwdEye'", ImageView.class);
        showPwdEyeView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput' and method 'onClick'");
        target.ivDeletePwdInput = Utils.castView(view, R.id.iv_delete_pwd_input, "field 'ivDeletePwdInput'", ImageView.class);
        deletePwdInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right_img, "field 'tv_right_img' and method 'onClick'");
        target.tv_right_img = Utils.castView(view, R.id.tv_right_img, "field 'tv_right_img'", TextView.class);
        rightImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tv_left_btn only gets a click listener; the activity keeps no field for it.
        view = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
        leftBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePasswordActivity target = this.target;
        // Stops a second unbind from touching views and fields that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPasswordInput = null;
        target.btnNext = null;
        target.ivShowPwdEye = null;
        target.ivDeletePwdInput = null;
        target.tv_right_img = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // back into the activity.
        showPwdEyeView.setOnClickListener(null);
        showPwdEyeView = null;
        deletePwdInputView.setOnClickListener(null);
        deletePwdInputView = null;
        rightImgView.setOnClickListener(null);
        rightImgView = null;
        leftBtnView.setOnClickListener(null);
        leftBtnView = null;
    }
}
