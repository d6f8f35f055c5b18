/*
 * Builds and caches request proxy objects from one HttpFactory, which init creates on its first
 * call with the header interceptor, call adapter factory and Gson converter. init must run before
 * createRequest or setBaseURL, both of which throw otherwise. A later init, or setBaseURL with a
 * new address, changes the factory's base URL and clears the proxy cache so that proxies are built
 * again. The header setters write to the single HeaderInterceptor instance registered with the
 * factory.
 */
package com.selvovel.android.core.service.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.adapter.CommonCallAdapterFactory;
import com.selvovel.android.core.service.http.convert.CustomerGsonConverterFactory;
import com.selvovel.android.core.service.http.interceptor.HeaderInterceptor;
import com.selvovel.android.library.common.exception.BaseRuntimeException;
import com.selvovel.android.library.common.http.HttpFactory;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: Common request 管理类
 */
public abstract class CommonRequestWorker {

    //Debug 用TAG
    public static final String TAG = CommonRequestWorker.class.getSimpleName();
    public boolean enableEncode;
    public HttpFactory mHttpFactory;
    public CustomerGsonConverterFactory mGosnFactory;

    public String mRequestBaseUrl = "";

    /**
     * Proxy cache keyed by name; createRequest(Class) uses the interface's simple name, so
     * interfaces with the same simple name in different packages map to the same entry.
     */
    public Map<String, Object> mRequestWorker = new HashMap<>();
    /**
     * Read only when init first builds the factory; setShowLog after that does not reach the
     * existing factory.
     */
    public boolean showLog = false;

    public HeaderInterceptor mHeaderInterceptor = new HeaderInterceptor();
    public CommonCallAdapterFactory mCustomCallAdapterFactory = CommonCallAdapterFactory.create();

    /**
     * 对接口生成代理类
     *
     * @param service 接口对象
     * @param <T>     接口类型
     * @return retrofit代理类实现
     */
    public <T> T createRequest(@NonNull Class<T> service) {
        return createRequest(service.getSimpleName(), service);
    }

    /**
     * 对接口生成代理类
     *
     * @param name    代理类 上排的名称
     * @param service 接口对象
     * @param <T>     接口类型
     * @return retrofit代理类实现
     */
    public <T> T createRequest(@NonNull String name, @NonNull Class<T> service) {

        if (mHttpFactory == null) {
            throw new BaseRuntimeException("not invoke init()");
        }

        // A cached proxy is returned without checking its type, so the unchecked cast relies on
        // each name always being used with the same service interface.
        if (mRequestWorker.containsKey(name)) {

            return (T) mRequestWorker.get(name);
        }

        T requestObj = mHttpFactory.create(service);
        mRequestWorker.put(name, requestObj);
        return requestObj;
    }

    /**
     * 空实现，不可用
     */
    public void cancleRequest() {
    }

    /**
     * The basic initialization module
     */
    public synchronized void init(@NonNull String baseUrl) {
        // An empty URL, or one without the substring "http", is replaced by a fixed default
        // address and logged rather than rejected.
        if (TextUtils.isEmpty(baseUrl) || !baseUrl.contains("http")) {
            baseUrl = "https://www.company.example";
            LogUtil.i(TAG, "url error：");
        }
        if (null == mHttpFactory) {
            //生成默认的gson解析类
            mGosnFactory = CustomerGsonConverterFactory.create();
            mHttpFactory = new HttpFactory.Builder(baseUrl)
                    .addInterceptorFactory(mHeaderInterceptor)
                    .addAdapterFactory(mCustomCallAdapterFactory)
                    .addConverterFactory(mGosnFactory) // 配置Gson
                    .setDebug(showLog)
                    .build();
        } else {
            // Factory already built: its converter, adapter, interceptor and debug setting stay as
            // first configured, and only the base URL changes.
            mHttpFactory.baseUrl(baseUrl);
            // 清除所有的请求代理实例
            mRequestWorker.clear();
        }
        mRequestBaseUrl = baseUrl;
    }

    /**
     * 环境切换 修改接口的基地址
     *
     * @param baseUrl s
     */
    public void setBaseURL(@NonNull String baseUrl) {
        if (null == mHttpFactory) {
            throw new BaseRuntimeException("not invoke init()");
        }
        // An empty URL or the current URL leaves the cache untouched; unlike init, this method
        // does not check for "http".
        if (StringUtil.isNotEmpty(baseUrl) && !baseUrl.equals(mRequestBaseUrl)) {
            mHttpFactory.baseUrl(baseUrl);
            mRequestBaseUrl = baseUrl;
            // 清除所有的请求代理实例
            mRequestWorker.clear();
        }
    }

    //设置Header App ID
    public void addHeaderAppId(String appId) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.setAppId(appId);
        }
    }

    //设置 Header App Secret
    public void addHeaderAppSecret(String appSecret) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.setAppSecret(appSecret);
        }
    }

    // 设置 Header UserId
    public void addHeaderUserId(String userId) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.setUserId(userId);
        }
    }

    // 设置 Header Token
    public void addHeaderToken(String token) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.setToken(token);
        }
    }

    //设置请求的tag
    public void addRequestTag(String requestTag) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.setRequestTAG(requestTag);
        }
    }

    //是否加密数据
    public void encryData(boolean encry) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.encryData(encry);
        }
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }


    public String getBaseUrl() {
        return mRequestBaseUrl;
    }

    public String getToken() {
        // The interceptor is created with the object, so this returns the last token passed to
        // addHeaderToken even before init.
        return mHeaderInterceptor.getToken();
    }
}
