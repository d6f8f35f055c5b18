/*
 * Thin CommonRequestWorker subclass whose overrides only delegate to the parent. destroy clears
 * the appId, token, userId and app secret headers by setting each to null.
 */
package com.selvovel.whitebroadlibrary.http;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.CommonRequestWorker;

public class whriteBroadRequestWorker extends CommonRequestWorker {

    @Override
    public void init(@NonNull String baseUrl) {
        super.init(baseUrl);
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

    public void destroy() {
        addHeaderAppId(null);
        addHeaderToken(null);
        addHeaderUserId(null);
        // addHeaderAppSecret is not overridden here, so the parent's version runs.
        addHeaderAppSecret(null);
    }
}
