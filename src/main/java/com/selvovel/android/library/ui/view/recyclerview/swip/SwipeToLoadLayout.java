/*
 * onInterceptTouchEvent decides whether a vertical drag should go to this layout instead of the
 * target. onTouchEvent records the drag distance, and on release a drag long enough becomes
 * setRefreshing(true) or setLoadingMore(true). Those setters own the state: they show or hide the
 * header or footer, notify the trigger views and the listener, and ignore repeated values. Callers
 * end a load by passing false, which hides the view and resets a trigger.
 */
package com.selvovel.android.library.ui.view.recyclerview.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvovel.android.library.ui.R;

/**
 * Pull down past the header's height to refresh, pull up at the end of the list to load more.
 * The target is the child with id selvovel_swipe_target; the header sits above it and the footer
 * below. setRefreshing(true) and setLoadingMore(true) call their listener as a pull does.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * While refreshing or loadingMore is set, no new pull is intercepted. Only
     * setRefreshing(false) or setLoadingMore(false) clears them.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * downY is the Y of the last ACTION_DOWN seen during interception. offset is the signed drag
     * from that point, positive when dragging down.
     */
    private float downY;
    private float offset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any previous header, starts the new one hidden and pins it to the top at full
     * width.
     */
    public void setRefreshHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.TOP));
    }

    public void setLoadMoreFooterView(View view) {
        if (footer != null) {
            removeView(footer);
        }
        footer = view;
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        // Returns early when nothing changes, so repeated calls do not call the listener again. It
        // also refuses to start while refresh is disabled, but turning refresh off is allowed even
        // when it is disabled.
        if (this.refreshing == refreshing || (refreshing && !refreshEnabled)) {
            return;
        }
        this.refreshing = refreshing;
        show(header, refreshing);
        if (refreshing) {
            // When a refresh starts, the header's own trigger hook runs before the listener. When
            // it stops, a SwipeTrigger header gets onComplete and then onReset.
            if (header instanceof SwipeRefreshTrigger) {
                ((SwipeRefreshTrigger) header).onRefresh();
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (header instanceof SwipeTrigger) {
            ((SwipeTrigger) header).onComplete();
            ((SwipeTrigger) header).onReset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore || (loadingMore && !loadMoreEnabled)) {
            return;
        }
        this.loadingMore = loadingMore;
        show(footer, loadingMore);
        if (loadingMore) {
            if (footer instanceof SwipeLoadMoreTrigger) {
                ((SwipeLoadMoreTrigger) footer).onLoadMore();
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else if (footer instanceof SwipeTrigger) {
            ((SwipeTrigger) footer).onComplete();
            ((SwipeTrigger) footer).onReset();
        }
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private View target() {
        return findViewById(R.id.selvovel_swipe_target);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        // ACTION_DOWN is never intercepted, so the target still receives the start of the gesture.
        // downY is recorded here because onTouchEvent sees only the events that follow
        // interception.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            offset = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && target != null && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            // Intercepts a downward drag only when the target cannot scroll further up, and an
            // upward drag only when it cannot scroll further down, each only if that action is
            // enabled. A list at its top dragged down 10 px is intercepted.
            return (dy > 0 && refreshEnabled && !target.canScrollVertically(-1))
                    || (dy < 0 && loadMoreEnabled && !target.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = ev.getY() - downY;
                return true;
            case MotionEvent.ACTION_UP:
                // This is 60 dp in pixels: at density 3.0 a drag must exceed 180 px, and a shorter
                // release does nothing.
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (offset > threshold) {
                    setRefreshing(true);
                } else if (-offset > threshold) {
                    setLoadingMore(true);
                }
                offset = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
