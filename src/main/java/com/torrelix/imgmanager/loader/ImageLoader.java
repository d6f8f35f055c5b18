/*
 * Loads an image path into an ImageView through the app's generated Glide API and shows the given
 * drawable resource both while loading and on failure. buildRequest sets those two drawables,
 * buildCachedRequest adds center cropping and turns off the transition animation, and display adds
 * a disk cache strategy before it starts the load.
 */
package com.torrelix.imgmanager.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.image.glide.GlideApp;
import app.image.glide.GlideRequest;

/**
 *   @desc: 图片加载
 */
public class ImageLoader {
    /**
     * Suppresses the lint warning about the ignored return values of the builder calls below.
     */
    @SuppressLint("CheckResult")
    public static void display(Context context, int resId, String imgPath, ImageView imageView) {
        GlideRequest<Drawable> lifeSpanRequest = buildCachedRequest(context, resId, imgPath);
        lifeSpanRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
        lifeSpanRequest.into(imageView);
    }

    public static GlideRequest<Drawable> buildRequest(Context context, int resId, String imgPath) {
        GlideRequest<Drawable> request = GlideApp.with(context)
                .load(imgPath);
        request.placeholder(resId);
        request.error(resId);
        return request;
    }

    public static GlideRequest<Drawable> buildCachedRequest(Context context, int resId, String imgPath) {
        GlideRequest<Drawable> request = buildRequest(context, resId, imgPath);
        request.centerCrop();
        request.dontAnimate();
        return request;
    }
}
