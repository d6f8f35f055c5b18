/*
 * Shows a single-button confirm dialog. setDialogLayout inflates the layout and caches the
 * message, hint, sure button and description container. It routes the sure click to an optional
 * OnSettingListener and then logs it with the Sensors Data tracker. Every setter edits one of
 * those cached views, so each needs setDialogLayout to have run first.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelix.lib_common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CommonConfirmDialog extends CommonDialog {

    private TextView contentView;
    private TextView contentViewSec;
    private TextView sureView;
    /**
     * Container whose visibility only setDesVisibility changes; its child views are not touched by
     * this class.
     */
    private LinearLayout desLl;

    public CommonConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public CommonConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonConfirmDialog(Context context, boolean cancelabel, boolean canceledOnTouchOutside) {
        super(context, cancelabel, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_base_common_confirm, null);

        contentView = view.findViewById(R.id.tv_content);
        contentViewSec = view.findViewById(R.id.tv_content_hint);
        sureView = view.findViewById(R.id.tv_sure);
        desLl = view.findViewById(R.id.ll_des);

        // Only this button is wired. The handler does not dismiss the dialog, so closing it is
        // left to the listener or to other code.
        sureView.setOnClickListener(v -> {
            if(mOnSettingListener != null) {
                mOnSettingListener.onSure();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }

    public void setSureText(String msg) {
        sureView.setText(msg);
    }

    public void setContentView(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setContentViewSec(String content) {
        // Made visible on every call, whatever its visibility was before. Nothing in this class
        // hides it again, so once text is set the hint stays shown.
        contentViewSec.setVisibility(View.VISIBLE);
        contentViewSec.setText(content);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE,
     * applied to the whole description container.
     */
    public void setDesVisibility(int visibility) {
        desLl.setVisibility(visibility);
    }

    public TextView getContentViewSec() {
        return contentViewSec;
    }

    private OnSettingListener mOnSettingListener;

    public interface OnSettingListener {

        void onSure();
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.mOnSettingListener = onSettingListener;
    }
}
