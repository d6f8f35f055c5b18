package com.selvovel.glxsslivesdk.interfaces;

/** The picture taken from a session stream. */
public interface LLTakePictureCallback {
    void onSuccess(String path);

    void onFailed(int code, String message);
}
