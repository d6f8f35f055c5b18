/*
 * Dialog with three link texts and cancel and confirm buttons, whose clicks are passed to an
 * OnSettingListener. setDialogLayout inflates the view and binds each text to a private handler.
 * Each handler checks that a listener is set and otherwise does nothing. The button text and
 * colour setters use views found by setDialogLayout, so they only work after it has run.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrelix.lib_common.R;

public class LoginInfoDialog extends CommonDialog {

    private OnSettingListener mOnSettingListener;
    private TextView tv_agreement;
    private TextView tv_server_info;
    private TextView tv_server_info_zh;
    private TextView tvCancel;
    private TextView tv_sure;
    /**
     * Only the single-context constructor sets this; the other two constructors leave it null.
     */
    private Context myContext;

    public LoginInfoDialog(@NonNull Context context) {
        super(context);
        myContext = context;
    }

    public LoginInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoginInfoDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }

    /**
     * Takes a title and a message but does nothing with them.
     */
    public void setContentViewWithTitle(String title, String message) {
        //空实现
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_common_login_info, null);
        tv_agreement = view.findViewById(R.id.tv_agreement);
        // The three links reach the listener through one method and differ only by the number
        // passed to gotoWe: 1 for tv_agreement, 2 for tv_server_info and 3 for tv_server_info_zh.
        tv_agreement.setOnClickListener(v -> onAgreementClick(v));
        tv_server_info = view.findViewById(R.id.tv_server_info);
        tv_server_info.setOnClickListener(v -> onServerInfoClick(v));
        tv_server_info_zh = view.findViewById(R.id.tv_server_info_zh);
        tv_server_info_zh.setOnClickListener(v -> onServerInfoZhClick(v));
        tvCancel = view.findViewById(R.id.tv_cancel);
        tv_sure = view.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(v -> onCancelClick(v));
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> onSureClick(v));
        return view;
    }

    private void onAgreementClick(View view) {
        if (null != mOnSettingListener) {
            mOnSettingListener.gotoWe(1);
        }
    }

    private void onServerInfoClick(View view) {
        if (null != mOnSettingListener) {
            mOnSettingListener.gotoWe(2);
        }
    }

    private void onServerInfoZhClick(View view) {
        if (null != mOnSettingListener) {
            mOnSettingListener.gotoWe(3);
        }
    }

    /**
     * Neither this handler nor onSureClick dismisses the dialog itself; they only notify the
     * listener.
     */
    private void onCancelClick(View view) {
        if (null != mOnSettingListener) {
            mOnSettingListener.onCancel();
        }
    }

    private void onSureClick(View view) {
        if (null != mOnSettingListener) {
            mOnSettingListener.onSure();
        }
    }

    public void setButtonText(String sure, String cancel) {
        tv_sure.setText(sure);
        tvCancel.setText(cancel);
    }

    public void setButtonTextColor(int sure, int cancel) {
        tv_sure.setTextColor(sure);
        tvCancel.setTextColor(cancel);
    }

    /**
     * 隐藏取消按钮
     */
    public void setCancelGone() {
        tvCancel.setVisibility(View.GONE);
    }

    /**
     * Can be set before or after the view is built, since the handlers read this field at click
     * time. Passing null turns every click into a no-op.
     */
    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.mOnSettingListener = onSettingListener;
    }

    public interface OnSettingListener {
        void onCancel();

        void onSure();

        void gotoWe(int type);
    }
}
