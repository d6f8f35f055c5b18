/*
 * Supported thermometer kinds, each carrying an integer code; GUIDE_CORE is the only one, with
 * code 1.
 */
package com.selvovel.glass3.sdk.unify.temperature.beans;

/**
 * @ClassName : ThermometerType
 * @Description : 测温仪枚举
 */
public enum ThermometerType {

    GUIDE_CORE(1);

    int val;

    ThermometerType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
