/*
 * Shows images in an ImageView, with a placeholder while loading and an error drawable on failure.
 * The path and URL overloads hand the work to Glide, tied to the given Context's lifecycle. The
 * shorter overloads use the module's waiting and fail mipmaps, and the network variants add
 * dontAnimate so the result replaces the placeholder without a transition. The byte-array variant
 * decodes through Util.getBitmap inside a SingleAsyncTask run by the TaskScheduler of the force
 * utils package, which is imported here instead of this package's own TaskScheduler.
 */
package com.selvovel.glass3.microservice_licenceplate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.selvovel.glass3.microservice_licenceplate.R;
import com.selvovel.glass3.microservice.force.utils.TaskScheduler;
import com.selvovel.glass3.microservice.force.utils.asynctask.SingleAsyncTask;

/**
 * 图片加载管理
 */

public class ImageLoaderUtils {
    /**
     * 加载图片
     *
     * @param context 上下文
     * @param view    所要显示的控件
     * @param url     图片的路径
     */
    public static void loadNativeImage(Context context, ImageView view, String url, @DrawableRes int placeholder, @DrawableRes int error) {
        // Glide's into() cancels any earlier Glide request on the same view before starting this
        // one.
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(error)
                .into(view);
    }

    public static void loadNativeImageId(ImageView imageView, byte[] bytes, @DrawableRes int placeholder, @DrawableRes int error) {
        // 设置占位图
        imageView.setImageResource(placeholder);
        // The placeholder is set before this task is queued, so the view drops its previous image
        // at once; only onExecuteSucceed replaces it afterwards.
        TaskScheduler.getTaskScheduler().execute(
                new SingleAsyncTask<Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground() {
                        return Util.getBitmap(bytes);
                    }

                    @Override
                    protected void onExecuteSucceed(Bitmap result) {
                        // Util.getBitmap yields null when BitmapFactory cannot decode the bytes,
                        // and that is the case that shows the error drawable.
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else {
                            // 设置错误图片
                            imageView.setImageResource(error);
                        }
                    }
                }
        );
    }

    /**
     * 加载网络图片
     *
     * @param context 上下文
     * @param view    所要显示的控件
     * @param url     图片的路径
     */
    public static void loadNetImage(Context context, ImageView view, String url, @DrawableRes int placeholder, @DrawableRes int error) {
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(error)
                .dontAnimate()
                .into(view);
    }
    /**
     * 加载图片
     *
     * @param context 上下文
     * @param view    所要显示的控件
     * @param url     图片的路径
     */
    public static void loadNativeImage(Context context, ImageView view, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.glass_icon_waiting)
                .error(R.mipmap.glass_icon_fail)
                .into(view);
    }

    /**
     * 加载网络图片
     *
     * @param context 上下文
     * @param view    所要显示的控件
     * @param url     图片的路径
     */
    public static void loadNetImage(Context context, ImageView view, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.glass_icon_waiting)
                .error(R.mipmap.glass_icon_fail)
                .dontAnimate()
                .into(view);
    }
}
