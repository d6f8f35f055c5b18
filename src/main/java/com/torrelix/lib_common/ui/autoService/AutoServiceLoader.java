/*
 * Returns the first implementation of an interface that java.util.ServiceLoader finds, or null
 * instead of throwing when none is registered or loading fails.
 */
package com.torrelix.lib_common.ui.autoService;

import java.util.ServiceLoader;

/**
 * 注解动态加载服务类.
 */
public final class AutoServiceLoader {

    private AutoServiceLoader() {
    }

    /**
     * 加载指定接口的第一个服务实现.
     *
     * @return 服务实现，加载失败时返回 null
     */
    public static <T> T load(Class<T> service) {
        T serviceKey = null;
        try {
            serviceKey = ServiceLoader.load(service).iterator().next();
        } catch (Exception e) {
        }

        return serviceKey;
    }


}
