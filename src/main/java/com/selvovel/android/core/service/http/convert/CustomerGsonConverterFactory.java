/*
 * Retrofit converter factory that serializes request bodies and deserializes responses with one
 * Gson instance. create() builds that Gson with a null-string adapter factory registered, while
 * the constructor takes any Gson as given.
 */
package com.selvovel.android.core.service.http.convert;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends bodies as JSON and reads every response through GsonResponseBodyConverter, with null
 * strings read as "".
 */
public class CustomerGsonConverterFactory extends Converter.Factory {
    /**
     * Every request body is sent with this UTF-8 JSON content type, whatever the parameter type.
     */
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    public final Gson gson;

    public CustomerGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomerGsonConverterFactory create() {
        return new CustomerGsonConverterFactory(new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                .create());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A converter is returned for every type, regardless of annotations, so Retrofit never
        // consults converter factories added after this one for responses.
        return new GsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serializes with the declared parameter type rather than the runtime class, so generic
        // types such as lists keep their element type information.
        return value -> RequestBody.create(MEDIA_TYPE, gson.toJson(value, type));
    }
}
