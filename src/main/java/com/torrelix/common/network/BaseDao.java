package com.torrelix.common.network;

/** An answer envelope with its data. */
public class BaseDao<T> extends ApiResponse {
    public T data;

    public T getData() {
        return data;
    }
}
