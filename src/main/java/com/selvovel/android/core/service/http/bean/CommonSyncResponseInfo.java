package com.selvovel.android.core.service.http.bean;

/**
 * Result of a synchronous request: the data, or the error message and code (0 on success).
 */
public class CommonSyncResponseInfo<T> {

    public T data;
    public String msg;
    public int code;

    public CommonSyncResponseInfo(T data, String msg, int code) {
        this.data = data;
        this.msg = msg;
        this.code = code;
    }
}
