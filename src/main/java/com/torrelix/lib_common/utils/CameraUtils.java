/*
 * Launches the system camera from an activity or a fragment, and builds the file path and URI the
 * photo should be written to. A caller gets a path from createImageFile and passes it to
 * startCamera; the result arrives in onActivityResult under the given request code. getImageUri
 * turns the path into a URI the camera app is allowed to write to.
 */
package com.torrelix.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.ui.app.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @describe camera工具类
 */

public class CameraUtils {
    /**
     * 打开系统相机拍照
     *
     * @param activity
     */
    public static void startCamera(Activity activity, String photoPath, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The grant flags let the camera app write through the content URI; on Android 7.0 and
            // later, a plain file URI passed to another app throws FileUriExposedException.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri mImgUri = getImageUri(photoPath, BaseApplication.getApplication());
            LogUtils.info("path>> mImgUri = " +mImgUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,mImgUri);
            activity.startActivityForResult(intent, requestCode);
        } else {
            // No EXTRA_OUTPUT is set here, so the camera app returns only a small bitmap in the
            // result intent's data extra.
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(intent, requestCode);
        }

    }

    /**
     * 生成图片路径
     *
     * @param context
     * @return
     */
    public static String createImageFile(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // The name is fourteen digits of time down to the second plus .png, so two calls within
        // one second return the same path.
        String mPhotoFileName = sdf.format(new Date(System.currentTimeMillis()));
        return context.getFilesDir().getAbsolutePath() + File.separator + mPhotoFileName + ".png";
    }

    /**
     * 打开系统相机拍照
     *
     * @param fragment
     */
    public static void startCamera(Fragment fragment, String photoPath, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri mImgUri = getImageUri(photoPath, BaseApplication.getApplication());
            intent.putExtra(MediaStore.EXTRA_OUTPUT,mImgUri);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.startActivityForResult(intent, requestCode);
        }

    }

    /**
     * 兼容7.0相机Uri
     *
     * @param photoPath 图片路径
     * @param context   上下文
     * @return 对应图片路径的Uri
     */
    public static Uri getImageUri(String photoPath, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest, and that
            // provider's paths must cover photoPath, or getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context, "com.torrelix.app.updatefileprovider", new File(photoPath));
        } else {
            return Uri.fromFile(new File(photoPath));
        }
    }
}
