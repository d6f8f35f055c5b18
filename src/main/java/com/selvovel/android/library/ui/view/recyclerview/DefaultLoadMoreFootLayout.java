/*
 * A load-more footer view that restyles its label, background and progress bar as the swipe
 * callbacks arrive. onFinishInflate binds the three child views by id, so every other callback
 * relies on the view having been inflated from a layout containing tvLoadMore, rl_foot_content and
 * progressbar. While the user drags, onMove shows the idle colors and swaps the label once the
 * drag reaches mFooterHeight. onLoadMore switches to the loading colors and shows the progress
 * bar, and onComplete hides the bar.
 */
package com.selvovel.android.library.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovel.android.library.ui.R;
import com.selvovel.android.library.ui.view.recyclerview.swip.SwipeLoadMoreFooterLayout;

public class DefaultLoadMoreFootLayout extends SwipeLoadMoreFooterLayout {

    public TextView tvLoadMore;
    public View rlLoadMore;
    public ProgressBar progressBar;
    /**
     * Pull distance in pixels at which onMove swaps to the load-more text; it is compared against
     * the negated yScroll.
     */
    public int mFooterHeight;

    public DefaultLoadMoreFootLayout(@NonNull Context context) {
        super(context);
        // The drag threshold depends on which constructor ran. This one reads selvovel_dp_60, and
        // the XML constructor reads selvovel_dp_80.
        mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.selvovel_dp_60);
    }

    public DefaultLoadMoreFootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.selvovel_dp_80);
    }

    @Override
    public void onComplete() {
        // Only the progress bar is hidden; the loading text and colors stay until the next onMove
        // with isComplete false restores the idle style.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tvLoadMore = findViewById(R.id.tvLoadMore);
        rlLoadMore = findViewById(R.id.rl_foot_content);
        progressBar = findViewById(R.id.progressbar);
    }

    @Override
    public void onLoadMore() {
        tvLoadMore.setText(getContext().getString(R.string.loading));
        tvLoadMore.setTextColor(getResources().getColor(R.color.white));
        rlLoadMore.setBackgroundColor(getResources().getColor(R.color.refresh_ok));
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMove(int yScroll, boolean isComplete, boolean automatic) {
        // When isComplete is true the view is left as onLoadMore or onComplete last set it.
        if (!isComplete) {
            tvLoadMore.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
            rlLoadMore.setBackgroundColor(getResources().getColor(R.color.white_ebeaea));
            progressBar.setVisibility(View.GONE);
            // yScroll is negated, so only a negative value can reach the threshold. With
            // mFooterHeight at 200 px, a yScroll of -200 or -250 shows the load-more text, and
            // -120 shows the label text.
            if (-yScroll >= mFooterHeight) {
                tvLoadMore.setText(getContext().getString(R.string.selvovel_library_ui_load_more));
            } else {
                tvLoadMore.setText(getContext().getString(R.string.selvovel_library_ui_load_more_label));
            }
        }
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onReset() {
    }
}
