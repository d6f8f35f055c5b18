package com.torrelix.lib_common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.torrelix.common.utils.ToastUtils2;

/** Puts the text a page hands over on the clipboard (the page's "copy to clipboard" action). */
public class BuildFlavorUtils {
    public static void openShare(Activity activity, String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils2.show("已复制到剪切板");
    }
}
