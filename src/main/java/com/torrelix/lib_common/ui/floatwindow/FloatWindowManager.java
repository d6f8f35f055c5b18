/*
 * Static registry of floating-window handles keyed by tag. get returns null while the map is unset
 * or the tag is absent, and dismiss closes a handle before removing its entry.
 */
package com.torrelix.lib_common.ui.floatwindow;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 管理FloatWindow的类
 */

public class FloatWindowManager {
  private static Map<String, FloatWindowHandle> windows;

  public static FloatWindowHandle get(@NonNull String id) {
    if (windows == null) {
      return null;
    }
    return windows.get(id);
  }

  public static void dismiss(String tag) {
    if (windows != null && windows.containsKey(tag)) {
      windows.get(tag).dismiss();
      windows.remove(tag);
    }
  }

  /**
   * The default variants use the fixed tag default_float_window_tag.
   */
  public static FloatWindowHandle getDefault() {
    return get("default_float_window_tag");
  }

  public static void dismissDefault() {
    dismiss("default_float_window_tag");
  }


}
