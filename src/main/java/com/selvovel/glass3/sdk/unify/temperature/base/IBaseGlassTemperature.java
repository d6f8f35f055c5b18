package com.selvovel.glass3.sdk.unify.temperature.base;

import android.content.Context;

import com.selvovel.glass3.sdk.unify.temperature.beans.ThermometerType;

/**
 * @ClassName : IBaseGlassTemperature
 * @Description : 温度SDK抽象层基类
 * 各个测温仪类型需要实现此抽象层
 */
public interface IBaseGlassTemperature {

    /**
     * 初始化
     * @param context 上下文
     * @param type 测温仪类型
     * @param obj 根据测温仪类型不同，拓展的初始化传递的参数
     */

    int init(Context context, ThermometerType type, Object obj);

    /**销毁**/
    int destroy();
}
