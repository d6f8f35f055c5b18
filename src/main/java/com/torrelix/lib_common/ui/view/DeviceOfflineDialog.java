/*
 * Shows a device-offline notice with a main line, a second line and one sure button.
 * setDialogLayout inflates the layout, stores both text views and wires the sure button. A click
 * calls onSure on the listener if one is set and is then passed to the Sensors Data auto-track
 * helper. Setting text before setDialogLayout runs fails, because the stored views are still null.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DeviceOfflineDialog extends CommonDialog {

    private TextView contentView;
    private TextView contentViewSec;

    public DeviceOfflineDialog(@NonNull Context context) {
        super(context);
    }

    public DeviceOfflineDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public DeviceOfflineDialog(Context context, boolean cancelabel, boolean canceledOnTouchOutside) {
        super(context, cancelabel, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_base_offline, null);

        contentView = view.findViewById(R.id.tv_content);
        contentViewSec = view.findViewById(R.id.tv_content_second);
        // The sure button is not stored, so its label cannot be changed through this class.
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
     * Only replaces the text; the second line's visibility stays as the inflated layout sets it.
     */
    public void setContentViewSec(String content) {
        contentViewSec.setText(content);
    }

    public TextView getContentViewSec() {
        return contentViewSec;
    }

    /**
     * Read at click time, so a listener set after the dialog is built still receives onSure.
     * Replacing it drops the previous one.
     */
    private OnSettingListener mOnSettingListener;

    public interface OnSettingListener {

        void onSure();
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.mOnSettingListener = onSettingListener;
    }
}
