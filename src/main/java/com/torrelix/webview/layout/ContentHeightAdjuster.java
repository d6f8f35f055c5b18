/*
 * Keeps the activity's root content view as tall as the visible window, so content is not hidden
 * behind an on-screen keyboard. The constructor attaches a global layout listener to the first
 * child of the content frame. On each layout pass, the listener measures the visible frame and
 * compares it with the root view's size. It then writes the new height into the cached layout
 * params and requests layout.
 */
package com.torrelix.webview.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 用于解决点击输入框，键盘高度同时不返回的问题
 */

public class ContentHeightAdjuster {

    private Activity activity; // 调用该功能的Activity
    private View contentView;
    private boolean fullScreen = false; // activity是否为全屏
    private FrameLayout.LayoutParams contentLayoutParams;
    private int lastVisibleHeight = 0;

    /**
     * Must run after the content view is set, because the listener attaches to the content frame's
     * first child.
     */
    public ContentHeightAdjuster(Activity activity) {
        this.activity = activity;
        // 将addLayoutListener方法持续添加到contentView上，页面内有输入框的控件可以持续监听键盘弹起状态
        addLayoutListener();
    }

    /**
     * 计算当前可见高度
     */
    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        if (fullScreen) {
            return rect.bottom;
        }
        // This is the height of the visible frame, which shrinks when the keyboard covers the
        // bottom of the window.
        return rect.bottom - rect.top;
    }

    /**
     * @category 键盘高度监听
     */
    public void addLayoutListener() {
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        contentView = frameLayout.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout(activity));
        // These params are cached once, and onGlobalLayout changes this same object's height.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void onGlobalLayout(Activity activity) {
        // 获取当前可见高度
        int visibleHeight = computeVisibleHeight();

        // 如果可见高度发生变化，重新计算内容高度
        if (visibleHeight != lastVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int heightDifference = screenHeight - visibleHeight;

            // 差值为负时改用根视图宽度计算
            if (heightDifference < 0) {
                // A negative difference means the visible height exceeds the root height, so the
                // root width is used instead.
                screenHeight = contentView.getRootView().getWidth();
                heightDifference = screenHeight - visibleHeight;
            }

            // The keyboard counts as shown when more than a quarter is hidden: with a root height
            // of 2000 and a visible height of 1200, the difference of 800 exceeds 500, so the
            // height becomes 1200.
            if (heightDifference > screenHeight / 4) {
                // 将当前可见高度设置成内容高度
                contentLayoutParams.height = screenHeight - heightDifference;
            } else {
                // Smaller gaps are treated as system bars; a gap of at least the navigation bar
                // height sets the height to the root height minus that bar.
                if (heightDifference >= getNavigationBarHeight(activity)) {
                    contentLayoutParams.height = screenHeight - getNavigationBarHeight(activity);
                } else {
                    contentLayoutParams.height = visibleHeight;
                }
            }


        }
        contentView.requestLayout();

        // The height is stored after every pass, so later passes with an unchanged height skip the
        // resize.
        lastVisibleHeight = visibleHeight;
    }

    /**
     * 获取底部导航栏的高度
     *
     * @return 高度
     */
    private int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's navigation bar dimension and returns 0 when the resource is
        // absent.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

}
