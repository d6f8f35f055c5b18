package com.torrelix.common.utils;

import android.widget.Toast;

import com.torrelix.lib_common.ui.app.BaseApplication;

/** A short toast with the application context, for the callers that have no context at hand. */
public class ToastUtil {
    public static void show(String msg) {
        Toast.makeText(BaseApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
