package com.torrelix.update;

/** Result of one {@link HttpRequester} request. */
public interface HttpCallback {
    void onSuccess(String result);

    void onError(ApiException e);
}
