/*
 * Shows a centered update prompt with the version name and change notes. Creating the dialog
 * inflates its layout, binds the UpdateChecker fields and sizes the window. The "yes" button calls
 * UpdateCallback.update and then closes the dialog, while "no" only closes it. When the update is
 * forced, "no" is hidden, and back or outside touches never dismiss it, so the user can only
 * accept.
 */
package com.torrelix.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class UpdateDialog extends Dialog {
    private Context context;
    private UpdateChecker updateInfo;
    private UpdateCallback callback;

    public UpdateDialog(Context context, UpdateChecker updateInfo, UpdateCallback callback) {
        super(context, R.style.Dialog);
        this.context = context;
        this.updateInfo = updateInfo;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private class UpdateClickListener implements View.OnClickListener {

        /**
         * One listener serves both buttons and tells them apart by view id. Any click ends by
         * cancelling the dialog.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_update_yes) {
                callback.update();
            }
            cancel();
        }
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(view);

        // Both flags are off, so only the buttons can close the dialog, even for optional updates.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView tvVersion = view.findViewById(R.id.tv_update_version);
        TextView tvContent = view.findViewById(R.id.tv_update_content);
        TextView tvNo = view.findViewById(R.id.tv_update_no);
        TextView tvYes = view.findViewById(R.id.tv_update_yes);

        tvVersion.setText(updateInfo.versionName);
        tvContent.setText(updateInfo.updateContent);
        if (updateInfo.isForce) {
            tvNo.setVisibility(View.GONE);
        } else {
            tvNo.setVisibility(View.VISIBLE);
        }
        tvNo.setOnClickListener(new UpdateClickListener());
        tvYes.setOnClickListener(new UpdateClickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts 321×252 dp to pixels, rounding to nearest. At density 2.0 the height is
        // (int)(642 + 0.5) = 642 px and the width 504 px.
        lp.height = (int) (321 * scale + 0.5f);
        lp.width = (int) (252 * scale + 0.5f);
        dialogWindow.setAttributes(lp);
    }
}
