/*
 * FloatActivity calls onSuccess when overlay permission holds and onDenied otherwise.
 */
package com.torrelix.lib_common.ui.floatwindow;

/**
 * 悬浮窗权限申请结果回调
 */
public interface PermissionCallback {

  void onSuccess();

  void onDenied();

}
