package com.selvovel.glxss.common.utils;

public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * Whether a class of that name can be loaded.
     */
    public static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
