/*
 * Binds CheckMessageActivity's back arrow, phone text, code view and timer text to its fields, and
 * sends clicks on the back arrow and the timer to the activity's onClick through
 * DebouncingOnClickListener. backView and timeView keep the two clickable views so unbind can
 * remove their listeners after nulling the activity's fields. unbind throws IllegalStateException
 * if it is called a second time.
 */
package com.torrelix.register.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrelix.register.R;
import com.torrelix.register.ui.custom_view.VerifyCodeView;

public class CheckMessageActivity_ViewBinding implements Unbinder {
    /**
     * A null target records that unbind has already run.
     */
    public CheckMessageActivity target;

    public View backView;
    public View timeView;

    @UiThread
    public CheckMessageActivity_ViewBinding(final CheckMessageActivity target, final View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These two views are display-only: they are fetched with a type check and get no
        // listener.
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
        target.vcvVerify = Utils.findRequiredViewAsType(source, R.id.vcvVerify, "field 'vcvVerify'", VerifyCodeView.class);
        view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onClick'");
        target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", TextView.class);
        timeView = view;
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
        CheckMessageActivity target = this.target;
        // Refuses a second unbind because the fields and listeners were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvPhone = null;
        target.vcvVerify = null;
        target.tvTime = null;

        // Detaching the listeners stops these views from calling into the activity after its
        // fields are cleared.
        backView.setOnClickListener(null);
        backView = null;
        timeView.setOnClickListener(null);
        timeView = null;
    }
}
