/*
 * Shared int codes: default local id, off/on switch values, and detect, track and recognized stage
 * flags.
 */
package com.selvovel.glass3.microservice.force.client.constant;

public interface IntegerConstant {

    /**
     * 默认局部id
     */
    int COMMON_LOCAL_ID = -1;

    /**
     * 关闭
     */
    int COMMON_OFF = 0;

    /**
     * 开启
     */
    int COMMON_ON = 1;

    int DETECT_FLAG = 0;
    int TRACK_FLAG = 1;
    int RECOGNIZED_FLAG = 2;
}
