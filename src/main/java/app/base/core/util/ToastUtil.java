package app.base.core.util;

import com.torrelix.common.utils.ToastUtils2;

/** Short messages from the scan layer. */
public class ToastUtil {
    public static void show(String message) {
        ToastUtils2.show(message);
    }
}
