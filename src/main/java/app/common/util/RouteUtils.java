package app.common.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * 路由跳转
 */
public class RouteUtils {

    /**
     * 路由跳转，可携带参数
     *
     * @param path       目标路由地址
     * @param activity   当前页面
     * @param bundle     参数
     * @param isFinished 是否销毁当前页面
     */
    public static void navigateWithBundle(String path, AppCompatActivity activity, Bundle bundle, boolean isFinished) {
        // The bundle must be attached to the postcard before z() is called.
        Postcard postcard = RouterHelper.getRouter().build(path);
        postcard.with(bundle);
        postcard.navigation();

        // The current activity is finished after the route call. Pass false to keep it in the back
        // stack.
        if (isFinished) {
            activity.finish();
        }
    }

    /**
     * 路由跳转
     *
     * @param path       目标路由地址
     * @param activity   当前页面
     * @param isFinished 是否销毁当前页面
     */
    public static void navigateTo(String path, AppCompatActivity activity, boolean isFinished) {
        Postcard postcard = RouterHelper.getRouter().build(path);
        postcard.navigation();
        if (isFinished) {
            activity.finish();
        }
    }
}
