package com.torrelix.common.utils;

import android.widget.Toast;

import com.torrelix.lib_common.ui.app.BaseApplication;

/** Shows a short message from anywhere (application context). */
public class ToastUtils2 {
    public static void show(String message) {
        Toast.makeText(BaseApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
    }
}
