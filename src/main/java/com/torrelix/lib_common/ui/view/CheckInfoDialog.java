/*
 * Shows a centred confirm dialog with a title, a message, and sure and cancel buttons, whose
 * layout is supplied to CommonDialog through setDialogLayout. Both buttons only forward to
 * OnSettingListener, leaving any closing to it. The setters write into views assigned in
 * setDialogLayout, so they work only after that method has run.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrelix.lib_common.R;

public class CheckInfoDialog extends CommonDialog {

    private OnSettingListener mOnSettingListener;

    private TextView tvTitle;
    private TextView contentView;
    private TextView tvCancel;
    private TextView tv_sure;

    public CheckInfoDialog(@NonNull Context context) {
        super(context);
    }

    public CheckInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckInfoDialog(Context context, boolean isCancelable, boolean isBackCancelable) {
        super(context, isCancelable, isBackCancelable);
    }

    /**
     * Caches the four text views for the setters and wires both buttons; the sure button is looked
     * up again by id, which returns the same view that tv_sure holds.
     */
    @Override
    public View setDialogLayout() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_common_check_info, null);
        contentView = dialogView.findViewById(R.id.tv_content);
        tvTitle = dialogView.findViewById(R.id.tv_title);
        tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tv_sure = dialogView.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(this::onCancelClick);
        dialogView.findViewById(R.id.tv_sure).setOnClickListener(this::onSureClick);
        return dialogView;
    }

    /**
     * With no listener set, a tap on either button does nothing in this class.
     */
    private void onCancelClick(View v) {
        if (mOnSettingListener != null) {
            mOnSettingListener.onCancel();
        }

    }

    private void onSureClick(View v) {
        if (mOnSettingListener != null) {
            mOnSettingListener.onSure();
        }

    }

    public void setOnSettingListener(OnSettingListener listener) {
        this.mOnSettingListener = listener;
    }

    public interface OnSettingListener {
        void onCancel();
        void onSure();
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setContentView(String content) {
        this.contentView.setText(content);
    }

    public void setContentViewWithTitle(String content,String title) {
        this.contentView.setText(content);
        this.tvTitle.setText(title);
    }

    /**
     * Removes the cancel button from the layout with GONE, leaving only the sure button.
     */
    public void setCancelGone() {
        this.tvCancel.setVisibility(View.GONE);
    }

    /**
     * Both labels change together, so a caller that wants only one changed must pass the other's
     * current text.
     */
    public void setButtonText(String sureText,String cancelText){
        tv_sure.setText(sureText);
        tvCancel.setText(cancelText);
    }

    /**
     * Takes resolved colour values, not resource ids, as TextView.setTextColor(int) expects.
     */
    public void setButtonTextColor(int sureColor,int cancelColor){
        tv_sure.setTextColor(sureColor);
        tvCancel.setTextColor(cancelColor);
    }

}
