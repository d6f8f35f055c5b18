package com.torrelix.lib_common.utils;

import android.app.Activity;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

/** Opens the album picker for up to count images; the Photos come back to requestCode under "keyOfEasyPhotosResult". */
public class EasyPhotosHelper {
    public static void startPhotoPicker(Activity activity, int count, int requestCode) {
        EasyPhotosActivity.start(activity, count, requestCode);
    }
}
