/*
 * Retrofit picks this factory for service methods whose return type is a parameterized
 * CommonRequestCall. It reads the element type and hands back a CommonCallAdapter that wraps every
 * call.
 */
package com.selvovel.android.core.service.http.adapter;

import androidx.annotation.Nullable;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class CommonCallAdapterFactory extends CallAdapter.Factory {
    public static CommonCallAdapterFactory create() {
        return new CommonCallAdapterFactory();
    }

    @Override
    @Nullable
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final Class<?> rawType = getRawType(returnType);
        // A raw CommonRequestCall with no type argument is not matched; returning null lets
        // Retrofit try the next registered factory.
        if (rawType == CommonRequestCall.class && returnType instanceof ParameterizedType) {
            // Takes the upper bound of the first type argument, so CommonRequestCall<? extends
            // Foo> yields Foo as the body type.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CommonCallAdapter<>(responseType);
        }
        return null;
    }
}
