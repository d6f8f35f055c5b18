package com.torrelix.lib_common.utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * 路由工具类
 */

public class RouterUtils {
    /**
     * 路由工具
     *
     * @param path 路由路径
     * @param isKill 是否杀死当前Activity
     */
    public static void navigate(String path, AppCompatActivity activity, boolean isKill) {
        // When isKill is true, the calling activity finishes right after the route call. The
        // activity is used only for that.
        ARouterUtils.getRouter().build(path).navigation();
        if (isKill) {
            activity.finish();
        }
    }

    /**
     * @param path   路由路径
     * @param bundle 数据Bundle
     * @param isKill 是否杀死当前Activity
     */
    public static void navigate(String path, AppCompatActivity activity, Bundle bundle, boolean isKill) {
        Postcard postcard = ARouterUtils.getRouter().build(path);
        // The bundle extras are attached to the postcard before the call that follows.
        postcard.with(bundle);
        postcard.navigation();
        if (isKill) {
            activity.finish();
        }
    }
}
