/*
 * A RecyclerView that draws one extra header view over its top rows, outside the normal child
 * list. onMeasure records the header's size, onLayout places it at the top and calls
 * updatePinnedHeader, and each scroll change calls updatePinnedHeader again. The adapter, cast to
 * the nested interface in setAdapter, reports for the first visible position whether the header is
 * hidden, pinned at the top or pushed up by the next item, and fills the header's content.
 * dispatchDraw paints the header after the children so it lies on top of them.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderRecyclerView extends RecyclerView {
    public boolean headerPinned;
    public View headerView;
    public int headerWidth;
    public int headerHeight;
    public PinnedHeaderAdapter headerAdapter;

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A zero fading edge length means no fade is drawn at the scrolling edges.
        disableFadingEdge();
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableFadingEdge();
    }

    public void disableFadingEdge() {
        setFadingEdgeLength(0);
    }

    public void updatePinnedHeader() {
        if (headerView == null) return;
        if (headerAdapter == null) return;
        // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager; any other
        // layout manager throws ClassCastException here.
        int position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        // NO_POSITION comes back when no item is visible, for example when the list is empty.
        if (position == NO_POSITION) return;
        // 0: hidden, 1: pinned at the top, 2: pushed up by the next item
        switch (headerAdapter.getHeaderType(position)) {
            case 1:
                headerPinned = true;
                // Only re-lays out when the header has moved off the top, which avoids a layout
                // pass on every scroll.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerAdapter.populateHeader(headerView, position);
                break;

            case 2:
                headerPinned = true;
                // Child 0 is the first attached row, and its bottom edge is the line that the
                // header must not overlap.
                int firstBottom = getChildAt(0).getBottom();
                // With headerHeight 40 and firstBottom 25, offset is -15, so the header spans -15
                // to 25 and its bottom meets that row's bottom. With firstBottom 60, offset stays
                // 0.
                int offset = headerHeight < firstBottom ? 0 : firstBottom - headerHeight;
                if (headerView.getTop() != offset) {
                    headerView.layout(0, offset,
                            headerWidth, headerHeight + offset);
                }
                headerAdapter.populateHeader(headerView, position);
                break;

            case 0:
                headerPinned = false;
                break;
        }
    }

    public void setHeaderLayout(int layoutResId) {
        if (layoutResId == 0) {
            headerView = null;
        } else {
            // The list is passed only for layout params and attachToRoot is false, so the header
            // never becomes a real child and is drawn by hand in dispatchDraw.
            headerView = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        }
        requestLayout();
    }

    @Override
    public void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        if (headerPinned && headerView != null) {
            drawChild(c, headerView, getDrawingTime());
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Puts the header back at the top first so that updatePinnedHeader compares against a
            // fresh position.
            headerView.layout(0, 0, headerWidth, headerHeight);
            updatePinnedHeader();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (headerView != null) {
            measureChild(headerView, widthSpec, heightSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updatePinnedHeader();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter throws ClassCastException here. A
        // null adapter leaves headerAdapter null, and updatePinnedHeader then returns early.
        headerAdapter = (PinnedHeaderAdapter) adapter;
    }

    public interface PinnedHeaderAdapter {
        void populateHeader(View view, int pos);

        int getHeaderType(int pos);
    }
}
