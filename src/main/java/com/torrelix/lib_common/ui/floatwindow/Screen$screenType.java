package com.torrelix.lib_common.ui.floatwindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于初始化FloatWindow的参数类型
 */
@Retention(RetentionPolicy.SOURCE)
@interface Screen$screenType {
  }
