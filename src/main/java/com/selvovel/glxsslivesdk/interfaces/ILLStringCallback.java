package com.selvovel.glxsslivesdk.interfaces;

/** A server answer as text. */
public interface ILLStringCallback {
    void onSuccess(String result);

    void onFailed(int code, String message);
}
