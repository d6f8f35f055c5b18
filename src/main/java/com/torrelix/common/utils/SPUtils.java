package com.torrelix.common.utils;

/** The saved preferences under the other spelling some callers import. */
public class SPUtils extends SpUtils {
}
