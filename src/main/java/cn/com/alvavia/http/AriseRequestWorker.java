/*
 * Provides one shared CommonRequestWorker subclass, created lazily on the first getInstance call.
 * init logs the base URL it passes on, the header overrides delegate unchanged, and destroy passes
 * null for the app id, token, user id and app secret headers.
 */
package cn.com.alvavia.http;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.CommonRequestWorker;
import com.selvovel.android.library.common.utils.LogUtil;

public class AriseRequestWorker extends CommonRequestWorker {
    public static volatile AriseRequestWorker INSTANCE = null;
    public static Object INSTANCE_LOCK = new Object();
    /**
     * Double-checked locking: the volatile field lets threads see a fully built instance without
     * locking once it is set, and the second null check under the lock stops two racing threads
     * from each creating one.
     */
    public static AriseRequestWorker getInstance() {
        if (AriseRequestWorker.INSTANCE == null) {
            synchronized (AriseRequestWorker.INSTANCE_LOCK) {
                if (AriseRequestWorker.INSTANCE == null) {
                    AriseRequestWorker.INSTANCE = new AriseRequestWorker();
                }
            }
        }
        return AriseRequestWorker.INSTANCE;
    }

    @Override
    public void init(@NonNull String baseUrl) {
        super.init(baseUrl);
        LogUtil.i("the baseUrl:"+baseUrl);
    }

    @Override
    public void addHeaderAppId(String appId) {
        super.addHeaderAppId(appId);
    }

    @Override
    public void addHeaderUserId(String userId) {
        super.addHeaderUserId(userId);
    }

    @Override
    public void addHeaderToken(String token) {
        super.addHeaderToken(token);
    }

    public void destroy() {
        addHeaderAppId(null);
        addHeaderToken(null);
        addHeaderUserId(null);
        addHeaderAppSecret(null);
    }
}
