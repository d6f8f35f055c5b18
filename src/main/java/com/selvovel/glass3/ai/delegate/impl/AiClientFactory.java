/*
 * Builds an AI client by reflection. An integer type picks one of three implementation class
 * names, the class is loaded by name, and its five-argument constructor (int, int, IAiAIDL,
 * Bundle, IAiPoolDelegate) is made callable and invoked with the caller's arguments.
 */
package com.selvovel.glass3.ai.delegate.impl;

import android.os.Bundle;

import androidx.annotation.IntDef;

import com.selvovel.glass3.ai.IAiAIDL;
import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Constructor;

public class AiClientFactory {

    /**
     * These type constants select a class. The values 1 to 3 are the only ones the switch in
     * getClient accepts.
     */
    public static final int CLIENT_TYPE_AI_LAFFE = 1;

    public static final int CLIENT_TYPE_AI_FACE = 2;

    public static final int CLIENT_TYPE_AI_QC_SCANNER = 3;



    /**
     * The method is synchronized on the class, so concurrent callers build clients one at a time.
     * The varargs must match the constructor order exactly, for example deviceId, businessId,
     * binder, bundle, delegate. A mismatch or a missing class surfaces as a thrown exception.
     */
    public static synchronized IAiClient getClient(@AiClientType int aiClientType, Object... params) throws Exception {
        Class clz;

        switch (aiClientType) {
            case CLIENT_TYPE_AI_FACE:
                clz = Class.forName("com.selvovel.glass3.ai.client.impl.FaceClient");
                break;
            case CLIENT_TYPE_AI_LAFFE:
                clz = Class.forName("com.selvovel.glass3.ai.client.impl.AiClient");
                break;
            case CLIENT_TYPE_AI_QC_SCANNER:
                /**
                 * 支持二维码识别
                 */
                clz = Class.forName("com.selvovel.glass3.ai.qr.client.impl.QRScannerClient");
                break;
            default:
                // Any other type, including 0, fails here before any class lookup.
                throw new IllegalArgumentException("UnSupport AiClientType.");
        }
        Constructor ctor = clz.getDeclaredConstructor(new Class[]{int.class, int.class, IAiAIDL.class, Bundle.class, IAiPoolDelegate.class});
        // This lets a non-public constructor be invoked.
        ctor.setAccessible(true);
        // A class that does not implement IAiClient fails this cast with ClassCastException.
        return (IAiClient) ctor.newInstance(params);
    }

    @IntDef(flag = true,
            value = {
                    CLIENT_TYPE_AI_LAFFE,
                    CLIENT_TYPE_AI_FACE,
                    CLIENT_TYPE_AI_QC_SCANNER
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AiClientType {
    }
}
