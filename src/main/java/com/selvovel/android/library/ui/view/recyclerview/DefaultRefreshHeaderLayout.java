/*
 * A pull-to-refresh header view that updates a state label and background color as the swipe
 * callbacks arrive, calling each empty base method first. Child views are bound by id in
 * onFinishInflate, which must run before any other callback. The label goes from pull to release
 * text during onMove, to refreshing text in onRefresh, and to success text with highlighted colors
 * in onComplete. onReset restores the idle colors and the pull text.
 */
package com.selvovel.android.library.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvovel.android.library.ui.R;
import com.selvovel.android.library.ui.view.recyclerview.swip.SwipeRefreshHeaderLayout;

public class DefaultRefreshHeaderLayout extends SwipeRefreshHeaderLayout {
    public TextView tvStateHeader;
    public View flHeader;
    public ProgressBar progressBarHeader;
    public View refreshHeader;
    /**
     * Set by a field initializer, which runs after the superclass constructor in each of the three
     * constructors, so the threshold is the same however the view is created.
     */
    public int mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.selvovel_dp_80);

    public DefaultRefreshHeaderLayout(Context context) {
        super(context);
    }

    public DefaultRefreshHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        tvStateHeader.setText(R.string.pull_to_refresh_sucess);
        tvStateHeader.setTextColor(getResources().getColor(R.color.white));
        refreshHeader.setBackgroundColor(getResources().getColor(R.color.refresh_ok));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tvStateHeader = findViewById(R.id.tv_state_header);
        flHeader = findViewById(R.id.fl_header);
        progressBarHeader = findViewById(R.id.pb_header);
        refreshHeader = findViewById(R.id.refresh_header);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            tvStateHeader.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
            refreshHeader.setBackgroundColor(getResources().getColor(R.color.white_ebeaea));
            // Unlike in the footer, y is compared without negation and strictly. With
            // mHeaderHeight at 240 px, a y of 260 shows the release text, 200 shows the pull text,
            // and exactly 240 keeps the previous text.
            if (y > mHeaderHeight) {
                tvStateHeader.setText(R.string.pull_to_refresh_release_label);
            } else if (y < mHeaderHeight) {
                tvStateHeader.setText(R.string.pull_to_refresh_pull_label);
            }
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Only the text changes; the colors from the last onMove stay in place.
        tvStateHeader.setText(R.string.pull_to_refresh_refreshing_label);
    }

    @Override
    public void onReset() {
        super.onReset();
        tvStateHeader.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
        refreshHeader.setBackgroundColor(getResources().getColor(R.color.white_ebeaea));
        tvStateHeader.setText(R.string.pull_to_refresh_pull_label);
    }
}
