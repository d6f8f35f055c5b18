/*
 * Holds two static volatile fields shared across threads; volatile gives visibility of writes but
 * does not make read-modify-write updates atomic.
 */
package com.torrelix.common.util;

/**
 * 多线程间共享的volatile静态变量
 * */

public class SharedState {
    public volatile static long timestamp;

    public volatile static int counter;
}
