/*
 * The host activity forwards its permission and activity results to the matching methods here.
 * takePhoto and choosePhoto start the system activity. onActivityResult decodes the returned
 * picture, crops it when asked, and saves it as a JPEG in the cache folder. The listener then gets
 * the file path or the exception.
 */
package com.selvovel.android.library.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a photo or picks one from the gallery, crops it to the output size when asked and reports
 * the saved file to its listener.
 */
public class SelectPictureManager {
    /**
     * The three request codes, 0x61 to 0x63, let the forwarded callbacks tell these results apart;
     * the host's own codes must differ from them.
     */
    public static final int REQUEST_TAKE_PHOTO = 0x61;
    public static final int REQUEST_CHOOSE_PHOTO = 0x62;
    public static final int REQUEST_PERMISSION = 0x63;

    public interface PictureSelectListner {
        void onPermission(boolean isGranted);

        void onPictureSelect(String path);

        void throwError(Exception e);
    }

    private final Activity activity;
    private PictureSelectListner listener;
    private boolean needCrop;
    private int outWidth = 400;
    /**
     * Output size defaults to 400 by 400 pixels and is used only when cropping.
     */
    private int outHeight = 400;
    private boolean continuous;

    public SelectPictureManager(Activity activity) {
        this.activity = activity;
    }

    public void setPictureSelectListner(PictureSelectListner listener) {
        this.listener = listener;
    }

    public void setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
    }

    public void setOutPutSize(int width, int height) {
        outWidth = width;
        outHeight = height;
    }

    /** Keeps the picker usable for further picks after one result. */
    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    /** True when camera and storage may be used; otherwise asks, and onPermission tells the answer. */
    public boolean checkPermission() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // At the first missing permission both permissions are requested together and
                // false is returned at once; the answer arrives later through
                // onRequestPermissionsResult.
                activity.requestPermissions(permissions, REQUEST_PERMISSION);
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || listener == null) {
            return;
        }
        // An empty result array, as after a cancelled dialog, counts as refused; otherwise every
        // permission must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onPermission(granted);
    }

    public void takePhoto() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    public void choosePhoto() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CHOOSE_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, results without an Intent and other request codes are dropped silently,
        // so the host can forward every result here.
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_CHOOSE_PHOTO)) {
            return;
        }
        try {
            Bitmap bitmap;
            Uri uri = data.getData();
            // A gallery pick returns a content Uri to decode. A camera result without one carries
            // a small bitmap in the "data" extra instead.
            if (uri != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            if (bitmap == null) {
                // A picture that cannot be decoded is turned into an exception, so the listener
                // hears about it through throwError.
                throw new IllegalStateException("no picture");
            }
            if (needCrop) {
                bitmap = crop(bitmap);
            }
            // The file name uses the current time in milliseconds, so each save gets a new file.
            File out = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream os = new FileOutputStream(out)) {
                // JPEG quality is 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            if (listener != null) {
                listener.onPictureSelect(out.getAbsolutePath());
            }
        } catch (Exception e) {
            // With no listener set, errors and results are both dropped.
            if (listener != null) {
                listener.throwError(e);
            }
        }
    }

    /** The centre part with the output's aspect ratio, scaled to the output size. */
    private Bitmap crop(Bitmap src) {
        // Takes the largest centred area with the output's aspect ratio, then scales it. For a
        // 1000x600 source and 400x400 output, the ratio is 1, giving cw = 600 and ch = 600 at x =
        // 200 and y = 0, which is then scaled to 400x400.
        float ratio = (float) outWidth / outHeight;
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = Math.min(w, Math.round(h * ratio));
        int ch = Math.min(h, Math.round(cw / ratio));
        Bitmap part = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        return Bitmap.createScaledBitmap(part, outWidth, outHeight, true);
    }
}
