/*
 * Builds Glide requests for URL images with one resource used as both placeholder and error image.
 * createRequest sets those two, buildRequest adds center crop and no animation, and loadInto also
 * caches only the source data on disk and starts the load into an ImageView.
 */
package app.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.image.glide.GlideApp;
import app.image.glide.GlideRequest;

public class ImageLoader {

    /**
     * 默认标准流程
     */
    public static GlideRequest<Drawable> buildRequest(Context context, int placeHolder, String url) {
        GlideRequest<Drawable> request = createRequest(context, placeHolder, url);
        request.centerCrop();
        request.dontAnimate();
        return request;

    }

    public static GlideRequest<Drawable> createRequest(Context context, int placeHolder, String url) {
        GlideRequest<Drawable> request = GlideApp
                .with(context)
                .load(url);
        request.placeholder(placeHolder);
        request.error(placeHolder);
        return request;
    }

    /**
     * The option calls change request itself and their return values are ignored, which the
     * CheckResult lint would flag.
     */
    @SuppressLint("CheckResult")
    public static void loadInto(Context context, int placeHolder, String url, ImageView view) {
        GlideRequest<Drawable> request = buildRequest(context, placeHolder, url);
        //控制原图缓存
        request.diskCacheStrategy(DiskCacheStrategy.DATA);
        request.into(view);
    }

}
