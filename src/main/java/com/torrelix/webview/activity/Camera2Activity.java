/*
 * Takes one photo for a web page. onCreate starts the camera with a fresh file path.
 * onActivityResult decodes that file, re-encodes it as JPEG within the size limit from the intent,
 * and passes the Base64 text to the static WebViewFragment's callJsFunction under the callback
 * name from the intent. The fragment must be set through setWbvie before the activity starts.
 * photoPath is kept in the saved state so that a recreated activity still finds the file.
 */
package com.torrelix.webview.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrelix.webview.fragment.WebViewFragment;

import java.io.ByteArrayOutputStream;

import app.common.util.CameraUtils;

/**
 * The page's camera: takes a photo, makes it at most targetMBSize MB as JPEG (unless isOriginal)
 * and hands it to the page's callBackFuncName as Base64, through the page that opened it.
 */
@Route(path = "/webview/activity/Camera2Activity")
public class Camera2Activity extends Activity {
    private static final int TAKE_PHOTO = 120;
    /**
     * Static, so it is shared by every instance and outlives them; when it is null the photo is
     * dropped and the activity just finishes.
     */
    private static WebViewFragment webViewFragment;
    private String photoPath;

    public static void setWbvie(WebViewFragment fragment) {
        webViewFragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity was recreated while the camera was open: restore the
        // path and do not start a second camera.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            return;
        }
        photoPath = CameraUtils.createImageFilePath(this);
        CameraUtils.startCameraActivity(this, photoPath, TAKE_PHOTO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = resultCode == RESULT_OK ? BitmapFactory.decodeFile(photoPath) : null;
        if (bitmap != null && webViewFragment != null) {
            String callBack = getIntent().getStringExtra("callBackFuncName");
            webViewFragment.callJsFunction(callBack, Base64.encodeToString(compress(bitmap), Base64.NO_WRAP));
        }
        finish();
    }

    private byte[] compress(Bitmap bitmap) {
        boolean original = getIntent().getBooleanExtra("isOriginal", false);
        // Converts megabytes to bytes; 1024L makes the product a long so it cannot overflow int,
        // e.g. 2 gives 2,097,152. A missing extra gives 0, which skips the loop.
        long limit = getIntent().getIntExtra("targetMBSize", 0) * 1024L * 1024L;
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Lowers quality in steps of 10 but never below 10, so the result can still be over the
        // limit. E.g. with a 2 MB limit, 3 MB at quality 100 and 1.8 MB at 90, one pass returns
        // the 90 output.
        while (!original && limit > 0 && out.size() > limit && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
