package com.torrelix.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具：复用同一个Toast实例；在没有Looper的线程中调用失败时，交给主线程显示
 */
public class ToastUtil {

    static Toast toast = null;//复用的Toast实例

    public static void show2(Context context, String msg) {
        try {
            // The reused toast keeps the Context of its first creation; later context arguments
            // are not used for it.
            if (toast != null) {
                toast.setText(msg);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            //显示的位置居中
            toast.setGravity(Gravity.CENTER, 0, 0);
            //显示toast
            toast.show();
        } catch (Exception e) {
            // Reached when the thread has no Looper: the toast is shown from the main thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }

    }

}
