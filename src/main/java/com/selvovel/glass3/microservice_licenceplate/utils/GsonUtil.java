package com.selvovel.glass3.microservice_licenceplate.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON of the plate SDK's records for the log, null fields included.
 */
public class GsonUtil {
    private static final Gson WITH_NULLS = new GsonBuilder().serializeNulls().create();

    public static String toJsonWtihNullField(Object src) {
        return WITH_NULLS.toJson(src);
    }
}
