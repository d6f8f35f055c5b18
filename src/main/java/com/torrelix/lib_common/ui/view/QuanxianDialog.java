package com.torrelix.lib_common.ui.view;

import android.content.Context;

/** The dialog that tells why a permission is asked for (title and content) while the system asks. */
public class QuanxianDialog extends CheckInfoDialog {
    public QuanxianDialog(Context context) {
        super(context);
        setCancelGone();
    }
}
