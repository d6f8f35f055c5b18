/*
 * Resizes an activity's root content view to the space the window can actually show, so a soft
 * keyboard does not cover it. The constructor registers a global layout listener on the first
 * child of android.R.id.content, and each layout pass calls adjustContentHeight, which compares
 * the visible frame height with the root view height and sets the content's layout height.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Helper class to handle keyboard layout adjustments
 */
public class KeyboardLayoutHelper {
    public View contentView;
    public FrameLayout.LayoutParams contentParams;
    public boolean translucent = false;
    public int previousHeight = 0;
    public Activity activity;

    /**
     * The activity's content must already be set: initLayoutListener takes child 0 of the content
     * frame and would throw if it is missing.
     */
    public KeyboardLayoutHelper(Activity activity) {
        this.activity = activity;
        initLayoutListener();
    }

    private void onGlobalLayout() {
        adjustContentHeight(activity);
    }

    public final int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        if (translucent) {
            // 全屏模式下：直接返回r.bottom
            return rect.bottom;
        }
        // 非全屏下，返回r.bottom - r.top
        return rect.bottom - rect.top;
    }

    public final int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                                                 "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public void initLayoutListener() {
        //全屏模式下： 找到布局中Android内容布局的位置
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
            this::onGlobalLayout);
        // The cast assumes the content child sits directly in the FrameLayout, whose children
        // carry FrameLayout.LayoutParams.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 重新调整跟布局的高度
     */
    public final void adjustContentHeight(Activity activity) {
        int usableHeight = getVisibleHeight();
        // Only a change in visible height recalculates the height and requests a layout.
        if (usableHeight != previousHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int heightDifference = rootHeight - usableHeight; // 当前界面高度 - 可显示界面高度
            //高度差小于0: 界面可能处于旋转模式
            if (heightDifference < 0) {
                //切换为获取当前界面的宽度
                rootHeight = contentView.getRootView().getWidth();
                heightDifference = rootHeight - usableHeight;
            }
            // More than a quarter of the root height hidden means the keyboard is up. Example:
            // root 1920 and visible 1100 give 820 > 480, so height becomes 1100; visible 1800
            // gives 120, and with a 96 px navigation bar the height becomes 1824.
            if (heightDifference > (rootHeight / 4)) {
                contentParams.height = rootHeight - heightDifference;
            } else {
                // 键盘隐藏
                if (heightDifference >= getNavigationBarHeight(activity)) {
                    contentParams.height = rootHeight - getNavigationBarHeight(activity);
                } else {
                    contentParams.height = usableHeight;
                }
            }
            contentView.requestLayout();
        }
        // Stored on every call so later passes react only to a real change; starting at 0 makes
        // the first pass adjust.
        previousHeight = usableHeight;
    }
}
