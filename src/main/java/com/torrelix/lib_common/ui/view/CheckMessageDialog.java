/*
 * Shows a centred message dialog on the same layout as CheckMessageAlertDialog, but without a
 * countdown: its single button is set to a grey 确定 and can be tapped at once. A tap goes only to
 * OnSettingListener.onCancel. The setters write into views cached by setDialogLayout, so they
 * apply only after that method has run.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrelix.lib_common.R;

public class CheckMessageDialog extends CommonDialog {

    private OnSettingListener mOnSettingListener;

    private TextView tvTitle;
    private TextView contentView;
    private TextView tvCancel;

    public CheckMessageDialog(@NonNull Context context) {
        super(context);
    }

    public CheckMessageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckMessageDialog(Context context, boolean isCancelable, boolean isBackCancelable) {
        super(context, isCancelable, isBackCancelable);
    }

    @Override
    public View setDialogLayout() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_common_check_message, null);
        contentView = dialogView.findViewById(R.id.tv_content);
        tvTitle = dialogView.findViewById(R.id.tv_title);
        tvCancel = dialogView.findViewById(R.id.tv_cancel);
        // These defaults replace the layout's own button text and colour;
        // setContentViewWithTitleInfo can overwrite them later.
        tvCancel.setTextColor(Color.parseColor("#999999"));
        tvCancel.setText("确定");
        tvCancel.setOnClickListener(this::onCancelClick);
        return dialogView;
    }

    private void onCancelClick(View v) {
        if (mOnSettingListener != null) {
            mOnSettingListener.onCancel();
        }

    }


    public void setOnSettingListener(OnSettingListener listener) {
        this.mOnSettingListener = listener;
    }

    public interface OnSettingListener {
        void onCancel();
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
     * Sets the message, title and button label together, keeping the grey colour set in
     * setDialogLayout.
     */
    public void setContentViewWithTitleInfo(String content,String title,String cancelText) {
        this.contentView.setText(content);
        this.tvTitle.setText(title);
        this.tvCancel.setText(cancelText);
    }


    /**
     * colorStr goes to Color.parseColor, which accepts forms such as #RRGGBB or #AARRGGBB and
     * throws IllegalArgumentException for text it cannot parse.
     */
    public void setContentViewWithTitleInfo(String content,String title,String cancelText,String colorStr) {
        this.contentView.setText(content);
        this.tvTitle.setText(title);
        this.tvCancel.setText(cancelText);
        this.tvCancel.setTextColor(Color.parseColor(colorStr));
    }

    public void setCancelGone() {
        this.tvCancel.setVisibility(View.GONE);
    }
}
