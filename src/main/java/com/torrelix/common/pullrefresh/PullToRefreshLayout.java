/*
 * The head is the first child and is hidden except during a refresh; the content is whichever
 * other child comes first. onInterceptTouchEvent takes over a gesture only while it moves downward
 * with the content at its top. onTouchEvent then starts the refresh if the finger is lifted far
 * enough down. The refreshing flag blocks new pulls and repeated onRefresh calls until
 * refreshFinish clears it.
 */
package com.torrelix.common.pullrefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import shared.common.lib.view.CanPullView;

/**
 * Pull-to-refresh around one content view (a CanPullView such as PullWebView): pulling down further
 * than the head's height while the content is at its top calls OnPullListener.onRefresh; the
 * listener ends it with refreshFinish(state).
 */
public class PullToRefreshLayout extends FrameLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public View headView;
    private OnPullListener listener;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = false;
    private boolean refreshing;
    private float downY;
    private AnimationDrawable refreshAnim;
    private final int threshold;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels, used both as the head's height and as the pull distance; at density 3
        // it is 180 px.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        ImageView spinner = new ImageView(context);
        setHead(spinner);
    }

    private void setHead(View head) {
        if (headView != null) removeView(headView);
        headView = head;
        headView.setVisibility(GONE);
        // The head is added in the constructor, before any children from the layout XML, and has
        // the threshold as its fixed height.
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.TOP));
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    public void setChangeDefaultRefreshView(View view) {
        setHead(view);
    }

    public void setRefreshAnim(AnimationDrawable anim) {
        refreshAnim = anim;
        if (headView instanceof ImageView) ((ImageView) headView).setImageDrawable(anim);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            // Returns null when the head is the only child.
            if (getChildAt(i) != headView) return getChildAt(i);
        }
        return null;
    }

    private boolean contentAtTop() {
        View content = content();
        // A CanPullView decides for itself. Any other view counts as at its top when it cannot
        // scroll up, and no content at all counts as at top.
        return content instanceof CanPullView ? ((CanPullView) content).canPullDown() : content == null || !content.canScrollVertically(-1);
    }

    /** Starts a refresh as a finished pull would. */
    public void autoRefresh() {
        // Does nothing while a refresh runs or before a listener is set, so onRefresh cannot fire
        // twice for one refresh.
        if (refreshing || listener == null) return;
        refreshing = true;
        headView.setVisibility(VISIBLE);
        if (refreshAnim != null) refreshAnim.start();
        listener.onRefresh(this);
    }

    public void refreshFinish(int state) {
        refreshing = false;
        if (refreshAnim != null) refreshAnim.stop();
        headView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is recorded here because this method sees every ACTION_DOWN before the children
        // do.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        // Upward moves, moves during a refresh and moves while the content can still scroll stay
        // with the content.
        return pullDownEnable && !refreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - downY > 0 && contentAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The distance is measured from the recorded down. With a 180 px threshold, lifting 200 px
        // below the down refreshes, and lifting at 150 px does nothing.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDownEnable && ev.getY() - downY >= threshold) {
            autoRefresh();
        }
        // Returning true keeps the rest of the gesture here, up to the ACTION_UP checked above.
        return true;
    }
}
