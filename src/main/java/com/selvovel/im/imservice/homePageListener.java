/*
 * Callback that ImClientImpl.backToHomePage calls with the user id.
 */
package com.selvovel.im.imservice;

import androidx.annotation.Keep;

@Keep
public interface homePageListener {
    void onToHomePage(String userId);
}
