/*
 * Shows a horizontal progress bar scaled 0 to 100 with a download message from resources; callers
 * set its progress.
 */
package com.selvovel.glass3.microservice.force.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.selvovel.glxss3.microservice.force.R;

/**
 * The progress of the face model's download.
 */
public class LoadProgressDialog extends ProgressDialog {

    public LoadProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        // With a maximum of 100, setProgress takes a percentage.
        setMax(100);
        setMessage(context.getString(R.string.glass_model_downloading));
    }
}
