/*
 * Receives the resource string that native code returns for Ai.getOsResource.
 */
package com.selvovel.glass3.library.ai;

public interface IOnOsResourceCallback {
    void onOsResourceAvailable(String data);
}
