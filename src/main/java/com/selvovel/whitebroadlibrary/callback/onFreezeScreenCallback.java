/*
 * Receives the start-freeze-screen result: the response bean on success, or a bare onError on
 * failure.
 */
package com.selvovel.whitebroadlibrary.callback;

import com.selvovel.whitebroadlibrary.bean.FreezeScreenBean;

public interface onFreezeScreenCallback {

    void onSuccess(FreezeScreenBean freezeScreenBean);

    void onError();
}
