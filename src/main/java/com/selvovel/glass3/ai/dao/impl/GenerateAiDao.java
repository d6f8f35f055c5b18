/*
 * Builds an IAiDao for a network type by loading the class by name and calling its static
 * createHandleDataTransfer(Context, int, byte) through reflection. Type 1 maps to AiLaffeDao and
 * type 2 to AiDao; any other type throws IllegalArgumentException.
 */
package com.selvovel.glass3.ai.dao.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.selvovel.glass3.ai.dao.IAiDao;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GenerateAiDao {

    public static IAiDao createAiDao(int type, @NonNull Context context, int modelId, byte channel)
            throws IllegalArgumentException, NoSuchMethodException, InvocationTargetException,
            IllegalAccessException, ClassNotFoundException {
        Class createClazz = null;
        switch (type){
            case 1:
                createClazz = Class.forName("com.selvovel.glass3.ai.dao.impl.AiLaffeDao");
                break;
            case 2:
                createClazz = Class.forName("com.selvovel.glass3.ai.dao.impl.AiDao");
                break;
            default:
                throw new IllegalArgumentException(String.format("%d - unsupport net type!!!", type));

        }

        if(createClazz != null){
            Method method = createClazz.getMethod("createHandleDataTransfer", Context.class, int.class, byte.class);
            // The null receiver works because the factory is static. Exceptions thrown inside it
            // arrive wrapped in InvocationTargetException.
            return (IAiDao)method.invoke(null, context, modelId, channel);
        }

        return null;
    }
}
