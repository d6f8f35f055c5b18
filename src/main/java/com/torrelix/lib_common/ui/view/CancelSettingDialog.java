/*
 * Builds a two-button confirm dialog on top of CommonDialog. setDialogLayout inflates the layout,
 * keeps the message TextView and wires the cancel and sure buttons to an optional
 * OnSettingListener. The listener is read only when a click happens, so it can be set before or
 * after the layout is built. setContentView works only once setDialogLayout has assigned
 * contentView.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CancelSettingDialog extends CommonDialog {

    private TextView contentView;

    public CancelSettingDialog(@NonNull Context context) {
        super(context);
    }

    public CancelSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CancelSettingDialog(Context context, boolean cancelabel, boolean canceledOnTouchOutside) {
        super(context, cancelabel, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        // Inflated with a null parent, so the root view is not attached and no parent resolves its
        // layout params here.
        View view = View.inflate(getContext(), R.layout.dialog_cancel_setting, null);

        contentView = view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if(mOnSettingListener != null) {
                mOnSettingListener.onCancel();
            }
            // Tracked after the callback, and also when no listener is set, so every cancel click
            // is reported to the Sensors Data helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if(mOnSettingListener != null) {
                mOnSettingListener.onSure();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }

    /**
     * Takes a String, so it overloads rather than overrides the platform Dialog.setContentView.
     * contentView is null until setDialogLayout runs, so calling this earlier throws a
     * NullPointerException.
     */
    public void setContentView(String cotent) {
        contentView.setText(cotent);
    }

    public TextView getContentView() {
        return contentView;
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
