/*
 * A Glide transformation for avatars that crops to a centred square and then rounds its corners.
 * The square's side is the source's shorter side, so outWidth and outHeight are not used. The
 * corner radius is 4 dp converted to pixels once, in the constructor. ID is written into the disk
 * cache key.
 */
package com.selvovel.recordservice_app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation for avatars: cut to a centred square with rounded corners.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * The class name's bytes, which keep cache entries for this transformation apart from those of
     * other transformations.
     */
    private static final byte[] ID = "com.selvovel.recordservice_app.utils.GlideRoundTransform".getBytes();
    private final int mRadius;

    public GlideRoundTransform(Context context) {
        // For example, a density of 2.75 gives round(11.0), which is 11 pixels.
        mRadius = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For example, an 800 by 600 source is cropped to a 600 by 600 centre square.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap square = TransformationUtils.centerCrop(pool, toTransform, size, size);
        return TransformationUtils.roundedCorners(pool, square, mRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
