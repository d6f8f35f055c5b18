/*
 * Watches a WebView's scrolling and forwards each change to one OnScrollInterface as bottom
 * reached, top reached or an ordinary move. The listener must be set with
 * setOnCustomScroolChangeListener before scrolling starts, because every scroll change calls it.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SlideWebView extends WebView {

    public OnScrollInterface mScrollInterface;

    public SlideWebView(Context context) {
        super(context);
    }

    public SlideWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height times scale gives the rendered height in pixels. For example, content
        // 1000 at scale 2.0 gives 2000, and a view 800 high scrolled to 1200 also gives 2000, so
        // onEnd fires.
        float webContent = getContentHeight() * getScale();
        float webNow = getHeight() + getScrollY();
        // The bottom test runs first, so a page exactly as tall as the view reports onEnd at
        // scroll 0, not onStart.
        if ((webContent - webNow) == 0) {
            System.out.println("WebView滑动到了底端");
            mScrollInterface.onEnd();
        } else if (getScrollY() == 0) {
            mScrollInterface.onStart();
        } else {
            mScrollInterface.onSChanged(l,t,oldl,oldt);
        }

    }

    public void setOnCustomScroolChangeListener(OnScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

    public interface OnScrollInterface {
        void onSChanged(int x, int y, int oldx, int oldy);
        void onEnd();
        void onStart();
    }

}
