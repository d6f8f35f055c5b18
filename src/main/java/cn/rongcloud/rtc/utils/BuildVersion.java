/*
 * Holds the SDK version string as a compile-time constant.
 */
package cn.rongcloud.rtc.utils;

public class BuildVersion {
    public final static String SDK_VERSION = "4.0.1.1";
}
