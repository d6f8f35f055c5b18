/*
 * Prepares camera capture into a private file. createImageFilePath names a timestamped .png in the
 * app's files directory, and getImageUri turns a path into a FileProvider content URI on Android
 * 7.0 and later, or a file URI before that. The two start methods launch the image-capture intent
 * from an activity or a fragment. On 7.0 and later the URI goes in EXTRA_OUTPUT with read and
 * write grants, so the camera app writes the full image to that path. Before 7.0 no path is
 * passed, so the camera app returns only a small bitmap in the result extras.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.torrelix.lib_common.ui.app.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lib.common.util.LogUtils;

public class CameraUtils {
    /**
     * 获取拍照的路径
     */
    public static String createImageFilePath(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String timeStamp = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // Names resolve to the second, so two calls within one second give the same path.
        return context.getFilesDir().getAbsolutePath() + File.separator + timeStamp + ".png";
    }

    /**
     * 获取uri
     */
    public static Uri getImageUri(String path, Context context) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 需要FileProvider适配
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under one of its configured paths, or getUriForFile fails.
            imageUri = FileProvider.getUriForFile(context, "com.torrelix.app.updatefileprovider", new File(path));
        } else {
            imageUri = Uri.fromFile(new File(path));
        }
        return imageUri;
    }

    /**
     * 启动相机
     */
    public static void startCameraActivity(Activity activity, String path, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 需要FileProvider适配
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The URI is built with the application context. The grant flags on the intent are
            // what let the camera app write to it.
            Uri uri = getImageUri(path, BaseApplication.getApplication());
            LogUtils.info("path>> mImgUri = " + uri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, requestCode);
        } else {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(intent, requestCode);
        }
    }
    /**
     * 启动相机
     */
    public static void startCameraFragment(Fragment fragment, String path, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 需要FileProvider适配
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//临时授权，可以读写
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(path, BaseApplication.getApplication()));
            fragment.startActivityForResult(intent, requestCode);
        } else {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
