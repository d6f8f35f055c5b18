package com.selvovel.glass3.sdk.unify.temperature.beans;

import java.io.Serializable;

/**
 * @ClassName : AbsThermomoterResult
 * @Description : 测温仪结果的基类，各类型测温仪的结果继承此类
 */
public class AbsThermomoterResult implements Serializable { }
