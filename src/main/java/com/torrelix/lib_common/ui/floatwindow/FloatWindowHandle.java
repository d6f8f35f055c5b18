/*
 * Abstract handle for one floating window; FloatWindowManager calls its package-private dismiss.
 */
package com.torrelix.lib_common.ui.floatwindow;

/**
 * 悬浮窗的控制句柄
 */

public abstract class FloatWindowHandle {
   abstract void dismiss();
}
