/*
 * Extends CommonRequestWorker with overrides that only delegate to the base class, plus destroy,
 * which clears the app id, token, user id and app secret headers in one call.
 */
package com.selvovel.recordservice.http;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.CommonRequestWorker;

public class RecordRequestWorker extends CommonRequestWorker {

    @Override
    public void init(@NonNull String publicKey) {
        super.init(publicKey);
    }

    @Override
    public void addHeaderAppId(String appId) {
        super.addHeaderAppId(appId);
    }

    @Override
    public void addHeaderToken(String token) {
        super.addHeaderToken(token);
    }

    @Override
    public void addHeaderUserId(String userId) {
        super.addHeaderUserId(userId);
    }

    /**
     * Passes null to each of the four header setters; the public key given to init is not touched
     * here.
     */
    public void destroy() {
        addHeaderAppId(null);
        addHeaderToken(null);
        addHeaderUserId(null);
        addHeaderAppSecret(null);
    }

}
