/*
 * The bar is built in the constructor, so setProgress works even before the dialog is shown;
 * onCreate then makes the bar the whole content.
 */
package com.selvovel.recordservice_app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * Shows the voice pack's download progress (0 to 100).
 */
public class VoiceLoadingDialog extends Dialog {
    private final ProgressBar progressBar;

    public VoiceLoadingDialog(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets callers pass a percentage as it is.
        progressBar.setMax(100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(progressBar);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
