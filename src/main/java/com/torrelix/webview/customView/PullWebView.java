/*
 * A Tencent X5 WebView that tells a pull container when it can be pulled: pull-down only at the
 * very top, pull-up never. On each scroll it compares the scaled content height with the visible
 * bottom edge. It then reports end, top or a plain change to an optional listener set through
 * setOnCustomScroolChangeListener.
 */
package com.torrelix.webview.customView;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import shared.common.lib.view.CanPullView;
import shared.common.lib.utils.LogUtils;

public class PullWebView extends WebView implements CanPullView {
    private boolean isPullDown = false;

    public PullWebView(Context context) {
        this(context, null);
    }

    public PullWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean canPullDown() {
        // The offset is read from the inner view returned by getView; any value but 0 blocks
        // pull-down.
        int topDistance = getView().getScrollY();
        if (topDistance == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullUp() {
        return false;
    }



    /**
     * 根据top 距离判断WebView是否滑动到底部
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height is scaled into view pixels and compared with the bottom edge of the
        // visible area. For content 2000 at scale 1.5 (3000) with height 1000 and scrollY 2000,
        // the edge is 3000 and onEnd fires.
        float contentHeigth=this.getContentHeight() * this.getScale();
        float WebViewHeigth= this.getHeight() + this.getScrollY();

        if (mScrollInterface != null) {
            // Bottom is checked first and allows less than one pixel of difference. A page that
            // exactly fits while at offset 0 reports onEnd, not onTop.
            if (Math.abs(contentHeigth-WebViewHeigth) < 1){
                LogUtils.info("WebView滑动到了底端");
                mScrollInterface.onEnd();
            }else if(getView().getScrollY() == 0){
                mScrollInterface.onTop();
            }else {
                mScrollInterface.onSChanged();
            }
        }
    }


    /**
     * 滑动状态接口
     */
    public interface OnScrollInterface {
        void onEnd();

        void onTop();


        void onSChanged();
    }

    /**
     * 滑动状态回调
     */
    private OnScrollInterface mScrollInterface;

    /**
     * Passing null turns the callbacks off, since onScrollChanged checks for it.
     */
    public void setOnCustomScroolChangeListener(OnScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

}
