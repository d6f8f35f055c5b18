package com.torrelix.lib_common.ui.floatwindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 悬浮按钮的移动类型
 */
@Retention(RetentionPolicy.SOURCE)
@interface MoveType$MOVE_TYPE {
  }
