/*
 * Retrofit call adapter that keeps the response type given by its factory and wraps each Retrofit
 * Call in a CommonRequestCall, so service methods can declare that return type.
 */
package com.selvovel.android.core.service.http.adapter;

import retrofit2.Call;
import retrofit2.CallAdapter;

import java.lang.reflect.Type;

public class CommonCallAdapter<R> implements CallAdapter<R, CommonRequestCall<R>> {
    public final Type responseType;

    public CommonCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public CommonRequestCall<R> adapt(Call<R> call) {
        return new CommonRequestCall<>(call);
    }
}
