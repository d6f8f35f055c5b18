/*
 * Receives the fetched whiteboard token string, or onError with no failure details.
 */
package com.selvovel.whitebroadlibrary.callback;

public interface onGetTokenCallback {

    void onSuccess(String netlessToken);

    void onError();
}
