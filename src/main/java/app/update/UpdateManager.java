/*
 * Builds and runs update checks against a version endpoint. The global settings (base URL, app
 * key, enabled flag and debug flag) live in static fields. An UpdateRequest copies them into its
 * URL and JSON body when it is constructed, collects options and callbacks, and check hands all of
 * these to an UpdateChecker that starts the work. Settings must therefore be applied before
 * createChecker or checkUpdate is called, because changing them later does not alter an existing
 * request.
 */
package app.update;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONObject;

import com.torrelix.update.DownloadProgressListener;
import com.torrelix.update.UpdateCallback;
import com.torrelix.update.UpdateChecker;
import com.torrelix.update.UpdateParser;

public class UpdateManager {
    public static String baseUrl;
    public static String appKey;
    public static boolean debugMode;
    public static boolean enabled;


    public static class UpdateRequest {
        /**
         * This field is shared by every request, so the 3 second throttle in check applies across
         * all instances, not per request.
         */
        public static long lastCheckTime;

        public Context context;
        public boolean silent;
        public boolean ignorable;
        public boolean autoInstall;
        public UpdateCallback successCallback;
        public UpdateCallback failureCallback;
        public DismissCallback dismissCallback;
        public DownloadProgressListener progressCallback;
        public CancelCallback cancelCallback;
        public UpdateParser parser;
        public UpdateInterceptor interceptor;
        public int retryCount = 0;
        public String requestUrl;

        public byte[] requestBody;

        public UpdateRequest(Context context) {
            this.context = context;
            // An empty or null base URL selects a fixed endpoint chosen by UpdateLog.testMode.
            // Otherwise the path is appended directly, so a configured base URL needs its trailing
            // slash.
            if (TextUtils.isEmpty(UpdateManager.getBaseUrl())) {
                requestUrl = UpdateLog.testMode ? "https://gateway-test.example/acme-common/common/acme-riet-getAppVersion" : "https://gateway.example/acme-common/common/acme-riet-getAppVersion";
            } else {
                requestUrl = UpdateManager.getBaseUrl() + "common/acme-riet-getAppVersion";
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("appKey", UpdateManager.getAppKey());
            params.put("appVersion", "" + UpdateLog.getVersionCode(context));
            params.put("release", UpdateManager.isEnabled());
            // The body carries appKey, the app's version code as a string, and the enabled flag as
            // release, encoded as UTF-8 JSON.
            requestBody = (new JSONObject(params)).toString().getBytes(Charset.forName("UTF-8"));
        }

        /**
         * 检测更新
         */
        public void check() {
            long currentTime = System.currentTimeMillis();
            // Example: a check at 10000 ms followed by one at 12500 ms gives 2500, below 3000, so
            // the second call returns without building a checker or invoking any callback.
            if (currentTime - lastCheckTime < 3000) { // 3s 内不连续请求
                return;
            }
            // The time is stored before the checker starts, so even a call that fails blocks
            // further checks for 3 seconds.
            lastCheckTime = currentTime; // 记录请求时间

            final UpdateChecker checker = new UpdateChecker(context, requestUrl, silent, ignorable, autoInstall, retryCount);
            if (successCallback != null) {
                checker.setSuccessCallback(successCallback);
            }
            if (failureCallback != null) {
                checker.setFailureCallback(failureCallback);
            }
            if (progressCallback != null) {
                checker.setProgressCallback((progressCallback));
            }
            // Without a custom parser, the default parser receives the request body built in the
            // constructor.
            if (parser != null) {
                checker.setParser(parser);
            } else {
                checker.setParser(new DefaultUpdateParser(requestBody));
            }
            if (cancelCallback != null) {
                checker.setCancelCallback(cancelCallback);
            }

            if (interceptor != null) {
                checker.setInterceptor(interceptor);
            }
            if (dismissCallback != null) {
                checker.setDismissCallback(dismissCallback);
            }
            checker.start();
        }

        /**
         * 将该更新设置成静默更新
         *
         * @param silent 是否是静默更新
         * @return 返回当前 UpdateRequest,这样可以把流式调用下去
         */
        public UpdateRequest setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        /**
         * 是否自动安装
         *
         * @param auto 自动安装
         * @return 返回当前 UpdateRequest,这样可以把流式调用下去
         */
        public UpdateRequest setAutoInstall(boolean auto) {
            this.autoInstall = auto;
            return this;
        }

        /**
         * 是否可以忽略更新
         *
         * @param ignorable 是否可忽略
         * @return 返回当前 UpdateRequest,这样可以把流式调用下去
         */
        public UpdateRequest setIgnorable(boolean ignorable) {
            this.ignorable = ignorable;
            return this;
        }

    }

    /**
     * 直接检测更新
     *
     * @param context 上下文
     */
    public static void checkUpdate(Context context) {
        // Forces autoInstall true on top of the defaults from createChecker.
        UpdateRequest checker = createChecker(context);
        checker.setAutoInstall(true);
        checker.check();
    }

    /***
     * 设置是否启用更新
     * @param enable true启用更新
     */
    public static void setEnabled(Boolean enable) {
        UpdateManager.enabled = enable;
    }

    /***
     * 设置检测更新的项目的key
     */
    public static void setAppKey(String key) {
        UpdateManager.appKey = key;
    }

    /***
     * 设置测试模式
     */
    public static void setTestMode(boolean testMode) {
        UpdateLog.testMode = testMode;
    }

    /***
     * 设置检测更新的url
     */
    public static void setBaseUrl(String url) {
        UpdateManager.baseUrl = url;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static UpdateRequest createChecker(Context context) {
        UpdateLog.checkContext(context);
        UpdateRequest checker = new UpdateRequest(context);
        // ignorable mirrors the static debugMode flag.
        checker.setIgnorable(debugMode);
        return checker;
    }

    /**
     * 启用更新并检测更新。
     *
     * @param autoInstall         远程控制更新的标志。
     * @param context 上下文
     */
    public static void checkUpdate(Context context, Boolean autoInstall) {
        // autoInstall only sets the enabled flag, which the new request sends as release, and the
        // request's own autoInstall field stays false.
        setEnabled(autoInstall);
        createChecker(context).check();
    }

}
