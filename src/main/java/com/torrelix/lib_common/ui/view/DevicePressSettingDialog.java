/*
 * Two-button confirm dialog with a main and a second message line. setDialogLayout inflates the
 * layout, stores both text views and wires cancel to onCancel and sure to onSure on an optional
 * OnSettingListener. After either callback, the click is reported to the Sensors Data auto-track
 * helper. The text setters rely on setDialogLayout having already assigned the views.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DevicePressSettingDialog extends CommonDialog {

    private TextView contentView;
    private TextView contentViewSec;

    public DevicePressSettingDialog(@NonNull Context context) {
        super(context);
    }

    public DevicePressSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public DevicePressSettingDialog(Context context, boolean cancelabel, boolean canceledOnTouchOutside) {
        super(context, cancelabel, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_base_press_setting, null);

        contentView = view.findViewById(R.id.tv_content);
        contentViewSec = view.findViewById(R.id.tv_content_second);
        // Cancel only notifies the listener; the handler does not close the dialog itself.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if(mOnSettingListener != null) {
                mOnSettingListener.onCancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Same pattern as cancel: the callback runs only when a listener is set, and tracking
        // always follows.
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if(mOnSettingListener != null) {
                mOnSettingListener.onSure();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }

    public void setContentView(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Dereferences contentViewSec directly, so a layout without tv_content_second, or a call made
     * before setDialogLayout, ends in a NullPointerException.
     */
    public void setContentViewSec(String content) {
        contentViewSec.setText(content);
    }

    public TextView getContentViewSec() {
        return contentViewSec;
    }

    private OnSettingListener mOnSettingListener;

    public interface OnSettingListener {

        void onCancel();

        void onSure();
    }

    /**
     * Passing null is allowed and simply disables both callbacks, while clicks are still tracked.
     */
    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.mOnSettingListener = onSettingListener;
    }
}
