/*
 * Two-button settings dialog that exposes a main message, a second message and a relabelable sure
 * button once setDialogLayout has inflated its layout. Cancel and sure clicks each call the
 * matching method of an optional OnSettingListener and are then reported to the Sensors Data
 * tracker. The view fields stay null until setDialogLayout runs, so every setter depends on that
 * call having happened first.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CommonDeviceSettingDialog extends CommonDialog {

    private TextView contentView;
    private TextView contentViewSec;
    private TextView sureView;

    public CommonDeviceSettingDialog(@NonNull Context context) {
        super(context);
    }

    public CommonDeviceSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDeviceSettingDialog(Context context, boolean cancelabel, boolean canceledOnTouchOutside) {
        super(context, cancelabel, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_base_setting, null);

        contentView = view.findViewById(R.id.tv_content);
        contentViewSec = view.findViewById(R.id.tv_content_second);
        // Cached only for setSureText. Its click listener is attached below through a fresh lookup
        // of the same id, which returns this same view.
        sureView = view.findViewById(R.id.tv_sure);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if(mOnSettingListener != null) {
                mOnSettingListener.onCancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A null listener skips the callback, but the click is still tracked.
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

    /**
     * Changes only the label; a click still calls onSure.
     */
    public void setSureText(String msg) {
        sureView.setText(msg);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Only sets text and leaves the second line's visibility as the layout defines it, unlike the
     * confirm dialog, which also forces it visible.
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

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.mOnSettingListener = onSettingListener;
    }
}
