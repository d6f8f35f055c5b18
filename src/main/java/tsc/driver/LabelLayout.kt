/*
 * Receives setupPage's edge offsets, in dots, and its paper rotation value.
 */
package tsc.driver

// 标签边距与纸张旋转设置，当前均为空实现

fun setLeftOffset(value: Int) {}

fun setTopOffset(value: Int) {}

fun setRightOffset(value: Int) {}

fun setBottomOffset(value: Int) {}

fun setRotation(value: Int) {}
