/*
 * Loads images into an ImageView with Glide, showing a waiting placeholder and a failure image. A
 * url that does not contain "http" is prefixed with mHostUrl and sent with a token header. An
 * absolute url gets the header only when its host matches that of mHostUrl. Host and token are
 * static state, set through the setters before loading.
 */
package com.selvovel.glass3.microservice.force.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.selvovel.glxss3.microservice.force.R;

public class ImageLoaderUtils {
    public static String mHostUrl;
    public static String mToken;

    /**
     * 显示网络图片
     *
     * @param context
     * @param imageView
     * @param imageUrl
     */
    public static void loadNetImage(Context context, ImageView imageView, String imageUrl) {
        // A null or empty url leaves the view untouched, so no placeholder is shown either.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.contains("http") && !imageUrl.contains("https")) {
                // Plain string concatenation, so the host and the relative path must supply
                // exactly one slash between them.
                GlideUrl glideUrl = new GlideUrl(mHostUrl + imageUrl, new LazyHeaders.Builder()
                        .addHeader("token", mToken)
                        .build());
                Glide.with(context).load(glideUrl).placeholder(R.mipmap.glass_icon_waiting)
                        .error(R.mipmap.glass_icon_fail).dontAnimate().into(imageView);
            } else {
                // The token header is sent to absolute URLs only when they point at the configured host.
                GlideUrl glideUrl = isConfiguredHost(imageUrl)
                        ? new GlideUrl(imageUrl, new LazyHeaders.Builder()
                        .addHeader("token", mToken)
                        .build())
                        : new GlideUrl(imageUrl);
                Glide.with(context).load(glideUrl).placeholder(R.mipmap.glass_icon_waiting)
                        .error(R.mipmap.glass_icon_fail).dontAnimate().into(imageView);
            }
        }
    }

    private static boolean isConfiguredHost(String url) {
        if (mHostUrl == null) {
            return false;
        }
        // Compares only host names, ignoring case, scheme and port; a url whose host cannot be
        // parsed gets no token.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(mHostUrl).getHost());
    }

    public static void setHostUrl(String hostUrl) {
        mHostUrl = hostUrl;
    }

    public static void setToken(String token) {
        mToken = token;
    }
}
