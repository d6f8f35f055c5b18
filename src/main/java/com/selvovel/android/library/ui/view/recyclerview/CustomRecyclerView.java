/*
 * Wraps a RecyclerView inside a pull-to-refresh and load-more layout inflated from a fixed layout
 * resource, and can show a separate empty view whenever the adapter has no items. Construction
 * inflates the child views first, then reads XML attributes that attach custom empty,
 * refresh-header and load-more-footer views. Adapters must be set through setAdapter here so the
 * shared observer is registered, and its callbacks recheck the item count and swap visibility
 * between the list and the empty view. The other public methods mostly forward to the inner
 * RecyclerView or SwipeToLoadLayout, plus an optional scroll listener that pauses Glide image
 * requests while the list moves.
 */
package com.selvovel.android.library.ui.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvovel.android.library.ui.R;
import com.selvovel.android.library.ui.view.recyclerview.swip.OnLoadMoreListener;
import com.selvovel.android.library.ui.view.recyclerview.swip.OnRefreshListener;
import com.selvovel.android.library.ui.view.recyclerview.swip.SwipeToLoadLayout;

/**
 * 自定义RecyclerView, 支持设置空视图
 * 注意: 如果要使用此控件自带的空视图功能，则必须设置本类的adapter
 */
public class CustomRecyclerView extends FrameLayout {
    public static final String TAG = CustomRecyclerView.class.getName();
    // 主容器
    public FrameLayout mMainContainer;
    //子Recyclerview控件
    public RecyclerView mRecyclerView;
    //下拉刷新和上拉加载的子控件
    public SwipeToLoadLayout mSwipLayout;
    //自定义的空视图
    public View emptyView;

    //上拉加载布局
    public View mLoadMoreView;
    //下拉刷新头布局
    public View mRefreshView;

    //是否需要在Adapter notify时自动检查空视图, 默认仍然支持此功能
    public boolean isShowEmptyView = true;

    /**
     * Builds only the inner views; without an AttributeSet no empty, header or footer view is
     * attached, so emptyView stays null and checkIfEmpty does nothing.
     */
    public CustomRecyclerView(@NonNull Context context) {
        super(context);
        initMainView(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initMainView must run before initAttrs, because initAttrs adds the empty view to
        // mMainContainer and hands header and footer views to mSwipLayout, and only initMainView
        // sets those fields.
        initMainView(context);
        initAttrs(attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMainView(context);
        initAttrs(attrs);
    }

    /**
     * 检查是否需要显示空view
     */
    private void checkIfEmpty() {
        // Skips when no empty view was configured or no adapter is set; for example an adapter
        // with 0 items shows the empty view and hides the list, while one with 3 items does the
        // opposite.
        if (emptyView != null && mRecyclerView.getAdapter() != null) {
            final boolean emptyViewVisible = mRecyclerView.getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            mRecyclerView.setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * 初始化默认支持设置的属性
     */
    private void initAttrs(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView);
        try {
            // -1 is the fallback when the attribute is absent, so only a supplied layout reference
            // gets inflated.
            final int empty_layout_id = typedArray.getResourceId(R.styleable.CustomRecyclerView_empty_layout, -1);
            if (empty_layout_id != -1) {
                // Inflated with no parent, so the view gets the container's default layout params
                // from addView below rather than params from its root XML tag; it starts GONE
                // until checkIfEmpty decides.
                emptyView = LayoutInflater.from(getContext()).inflate(empty_layout_id, null);
                emptyView.setVisibility(View.GONE);
                mMainContainer.addView(emptyView);
            }

            final int refresh_layout_id = typedArray.getResourceId(R.styleable.CustomRecyclerView_refresh_layout, -1);
            if (refresh_layout_id != -1) {
                // Passing mSwipLayout as parent without attaching lets the header's XML layout
                // params be built for that layout, while SwipeToLoadLayout itself places the view.
                mRefreshView = LayoutInflater.from(getContext()).inflate(refresh_layout_id, mSwipLayout, false);
                mSwipLayout.setRefreshHeaderView(mRefreshView);
            }

            final int load_more_layout_id = typedArray.getResourceId(R.styleable.CustomRecyclerView_load_more_layout, -1);
            if (load_more_layout_id != -1) {
                mLoadMoreView = LayoutInflater.from(getContext()).inflate(load_more_layout_id, mSwipLayout, false);
                mSwipLayout.setLoadMoreFooterView(mLoadMoreView);
            }
        } finally {
            // Releases the TypedArray even if inflating one of the layouts throws.
            typedArray.recycle();
        }
    }

    /**
     * 初始化主控件
     */
    private void initMainView(Context context) {
        // With attachToRoot true, inflate returns the root, so mMainContainer is this view itself
        // and the layout's children become its direct children.
        mMainContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.recycler_layout, this, true);
        mRecyclerView = mMainContainer.findViewById(R.id.selvovel_swipe_target);
        mSwipLayout = mMainContainer.findViewById(R.id.swipe_refresh);
    }

    /**
     * Shared by every adapter passed to setAdapter; only insertions, removals and full changes
     * trigger a recheck, so item-range change or move notifications leave visibility as it was.
     */
    public RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            if (isShowEmptyView) {
                checkIfEmpty();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (isShowEmptyView) {
                checkIfEmpty();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (isShowEmptyView) {
                checkIfEmpty();
            }
        }
    };

    /**
     * 获取空view
     */
    public View getEmptyView() {
        return emptyView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeToLoadLayout getSwipLayout() {
        return mSwipLayout;
    }

    public boolean isRefreshing() {
        return mSwipLayout.isRefreshing();
    }

    public boolean isShowEmptyView() {
        return isShowEmptyView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer is detached from the previous adapter so that adapter's later notifications
        // no longer toggle this view's empty state.
        final RecyclerView.Adapter oldAdapter = mRecyclerView.getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Sets the initial visibility for the new adapter before any notify call, whatever
        // isShowEmptyView holds; with a null adapter nothing changes.
        checkIfEmpty();
    }

    public void setGlideScrollStop() {
        if (mRecyclerView != null) {
            // Each call adds another listener, so one call per instance is enough for the pause
            // and resume behaviour.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Dragging and settling both pause Glide requests for this view's context and
                    // idle resumes them; other states are ignored, and exceptions from Glide are
                    // printed and swallowed.
                    switch (newState) {
                        //在新的状态为 停止状态 的情况下
                        case RecyclerView.SCROLL_STATE_IDLE: {
                            //恢复Glide加载图片
                            try {
                                if (getContext() != null)
                                    Glide.with(getContext()).resumeRequests();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        //在新的状态为 拖动状态 的情况下
                        case RecyclerView.SCROLL_STATE_DRAGGING: {
                            //禁用Glide加载图片
                            try {
                                if (getContext() != null)
                                    Glide.with(getContext()).pauseRequests();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        //在新的状态为 惯性滑动状态 的情况下
                        case RecyclerView.SCROLL_STATE_SETTLING: {
                            //禁用Glide加载图片
                            try {
                                if (getContext() != null)
                                    Glide.with(getContext()).pauseRequests();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 是否打开上拉加载功能
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // Forwards to SwipeToLoadLayout, which uses whatever footer view was set from the XML
        // attribute, if any.
        mSwipLayout.setLoadMoreEnabled(loadMoreEnabled);
    }

    /**
     * 设置上拉加载状态
     */
    public void setLoadingMore(boolean loadingMore) {
        mSwipLayout.setLoadingMore(loadingMore);
    }

    /**
     * 设置上拉加载更多监听
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mSwipLayout.setOnLoadMoreListener(onLoadMoreListener);
    }

    /**
     * 设置下拉刷新监听
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mSwipLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * 是否打开下拉刷新功能
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        mSwipLayout.setRefreshEnabled(refreshEnabled);
    }

    /**
     * 设置下拉刷新状态
     */
    public void setRefreshing(boolean refreshing) {
        mSwipLayout.setRefreshing(refreshing);
    }

    /**
     * Only gates the observer callbacks; setAdapter still runs checkIfEmpty once.
     */
    public void setShowEmptyView(boolean showEmptyView) {
        this.isShowEmptyView = showEmptyView;
    }

}
