/*
 * Retrofit converter that parses each body as a CommonResponseInfo envelope around the declared
 * type. It throws on a nonzero envelope code and otherwise returns only the inner data.
 */
package com.selvovel.android.core.service.http.convert;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.selvovel.android.core.service.http.bean.CommonResponseInfo;
import com.selvovel.android.library.common.exception.BaseRuntimeException;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final Type type;

    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {

        String json = responseBody.string();
        // Builds CommonResponseInfo<type> so Gson deserializes data as the real target type
        // instead of a generic map.
        ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, CommonResponseInfo.class, this.type);
        CommonResponseInfo commonResponseInfo = gson.fromJson(json, type);
        if (commonResponseInfo.code != 0) {
            // Thrown from conversion, this reaches CommonResponseCallback.onFailure, which reports
            // the server code and message instead of the HTTP status.
            throw new BaseRuntimeException(commonResponseInfo.code, commonResponseInfo.message);
        }
        return (T) commonResponseInfo.data;
    }
}
