/*
 * Shows a short toast with the application context, moving the call onto the main thread when
 * needed.
 */
package com.torrelix.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torrelix.lib_common.ui.app.BaseApplication;

/** Short toasts from any thread, with the application context. */
public class ToastUtils2 {
    public static void show(String msg) {
        // A null message shows nothing.
        if (msg == null) return;
        // On the main thread the toast is shown directly; from any other thread the same call is
        // posted to the main looper and runs there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(msg));
        }
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
