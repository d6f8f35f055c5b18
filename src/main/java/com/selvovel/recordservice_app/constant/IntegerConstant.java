/*
 * The recording cap is in milliseconds: 1000 × 60 × 60 = 3,600,000.
 */
package com.selvovel.recordservice_app.constant;

//要尽量避免类内部两个同名的字段
public interface IntegerConstant {
    int MAX_LENGTH_OF_RECORDING = 1000 * 60 * 60;//最长1个小时
}
