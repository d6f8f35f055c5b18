/*
 * Stores the Application and debug flag passed to init in static fields and passes the flag on to
 * LogUtil; both getters return the stored Application, which is null until init runs.
 */
package com.selvovel.android.core.service;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.selvovel.android.library.common.utils.LogUtil;

/**
 * Project 初始化类
 */
public class AppInitialize {

    /**
     * 是否调试
     */
    public static boolean isDebug;
    public static Application mContext;

    /**
     * 初始化sdk
     *
     * @param context application
     */
    public static void init(@NonNull Application context, boolean isDebug) {

        mContext = context;
        AppInitialize.isDebug = isDebug;
        // log 配置
        LogUtil.setDebug(isDebug);
    }

    /**
     * 获取相关上下文Context
     *
     * @return Applicatio mContext
     */
    public static Application getApplication() {
        return mContext;
    }

    /**
     * 获取ApplicationContext
     *
     * @return ApplicationContext mContext
     */
    public static Context getApplicationContext() {
        // Returns the same object as getApplication, typed as Context.
        return mContext;
    }
}
