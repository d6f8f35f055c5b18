/*
 * Gson factory that supplies StringNullAdapter for String and declines every other type.
 */
package com.selvovel.android.core.service.http.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class NullStringToEmptyAdapterFactory <T> implements TypeAdapterFactory{
    public NullStringToEmptyAdapterFactory() {
    }

    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType != String.class) {
            // Returning null tells Gson to use its next factory for this type.
            return null;
        }
        return (TypeAdapter<T>) new StringNullAdapter();
    }
}
