/*
 * Builds a string of n decimal digits, each drawn from a new Random, keeping leading zeros; an n
 * of zero or less gives an empty string.
 */
package com.torrelix.common.util;

import java.util.Random;

public class RandomUtil {
    /**
     * 生成随机数
     */

    public static String randomDigits(int n) {
        Random random = new Random();
        String digits = "";
        for (int i = 0; i < n; i++) {
            digits = digits + String.valueOf(random.nextInt(10));
        }
        return digits;
    }

}
