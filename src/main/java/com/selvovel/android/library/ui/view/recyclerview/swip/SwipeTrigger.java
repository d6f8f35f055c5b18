package com.selvovel.android.library.ui.view.recyclerview.swip;

/**
 * 主要用于回调
 */
public interface SwipeTrigger {
    /**
     * 刷新或者加载完成
     */
    void onComplete();

    /**
     * 开始拖动
     *
     * @param yScrolled  y移动的距离
     * @param isComplete 是否完成
     * @param automatic  是否是自动刷新
     */
    void onMove(int yScrolled, boolean isComplete, boolean automatic);

    /**
     * 释放准备刷新
     */
    void onPrepare();

    /**
     * 释放刷新，处于这个状态会变成Refreshing状态
     */
    void onRelease();

    /**
     * 复位
     */
    void onReset();
}
