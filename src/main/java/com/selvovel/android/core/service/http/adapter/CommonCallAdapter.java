package com.selvovel.android.core.service.http.adapter;

import com.selvovel.android.library.common.http.retrofit2.Call;
import com.selvovel.android.library.common.http.retrofit2.CallAdapter;

import java.lang.reflect.Type;

/**
 * Wraps each Retrofit call in a CommonRequestCall; the declared response type is passed through
 * unchanged for the converters.
 */
public class CommonCallAdapter implements CallAdapter<com.selvovel.android.library.ui.R, CommonRequestCall<com.selvovel.android.library.ui.R>> {
    public final Type responseType;

    public CommonCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public CommonRequestCall<com.selvovel.android.library.ui.R> adapt(Call<com.selvovel.android.library.ui.R> call) {
        return new CommonRequestCall<>(call);
    }
}
