/*
 * Gives a web fragment view-side helpers: capturing a WebView's page as a bitmap, switching two
 * views together, installing an eight-frame pull-to-refresh animation and opening a URL in
 * WebViewActivity. captureWebView uses the X5 kernel's whole-page snapshot when
 * getX5WebViewExtension returns non-null. Otherwise it falls back to scrolling the WebView and
 * drawing it one screen at a time. The class declares no fields, so everything these methods touch
 * comes in as arguments.
 */
package com.torrelix.webview.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.pullrefresh.PullToRefreshLayout;
import com.torrelix.common.utils.NavigationUtils;
import com.torrelix.webview.R;
import com.torrelix.webview.activity.WebViewActivity;
import com.tencent.smtt.sdk.WebView;

public class WebFragmentHelper extends BasePresenter<WebFragmentView> {
    /**
     * Measures the WebView with specs of mode 0 (unspecified), so it takes its full desired size,
     * lays it out at that size and allocates the returned bitmap with those measured dimensions.
     * The snapshot bitmap is only the on-screen view size, so the density scale enlarges it. For
     * example, at density 3 a 360x640 snapshot covers 1080x1920 pixels of the result, and anything
     * past the result's bounds is clipped.
     */
    private Bitmap createSnapshotBitmap(WebView webView, Fragment fragment) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        webView.measure(widthSpec, heightSpec);
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Canvas scaledCanvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0.0f, webView.getMeasuredHeight(), paint);
        float density = fragment.getResources().getDisplayMetrics().density;
        Bitmap snapshot = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
        Canvas snapshotCanvas = new Canvas(snapshot);
        // RGB_565 stores no alpha, so this fill and the final bitmap are opaque whatever the
        // transparent color resource holds.
        snapshotCanvas.drawColor(ContextCompat.getColor(fragment.getContext(), R.color.transparent));
        // Let the X5 kernel render the whole page, then scale it by the screen density
        webView.getX5WebViewExtension().snapshotWholePage(snapshotCanvas, false, false);
        Matrix matrix = new Matrix();
        matrix.setScale(density, density);
        scaledCanvas.drawBitmap(snapshot, matrix, paint);
        return bitmap;
    }

    /**
     * Visibility 0 is View.VISIBLE and 8 is View.GONE, so hidden views give up their layout space;
     * both views always end in the same state.
     */
    public void setViewsVisible(View firstView, View secondView, boolean visible) {
        if (visible) {
            firstView.setVisibility(0);
            secondView.setVisibility(0);
        } else {
            firstView.setVisibility(8);
            secondView.setVisibility(8);
        }
    }

    /**
     * The flag has the opposite sense to setViewsVisible: true hides both TextViews with GONE,
     * false shows them.
     */
    public void setViewsGone(TextView firstView, TextView secondView, boolean gone) {
        if (gone) {
            firstView.setVisibility(8);
            secondView.setVisibility(8);
        } else {
            firstView.setVisibility(0);
            secondView.setVisibility(0);
        }
    }

    /**
     * Swaps in the blue refresh header layout, then builds eight frames of 50 ms each, a 400 ms
     * cycle, and gives the drawable to the layout.
     */
    public void setupRefreshAnim(PullToRefreshLayout pullToRefreshLayout, Fragment fragment) {
        pullToRefreshLayout.setChangeDefaultRefreshView(View.inflate(fragment.getActivity(), R.layout.view_refresh_head_blue, null));
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_one_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_two_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_three_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_four_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_five_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_six_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_seven_white), 50);
        animationDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_eight_white), 50);
        pullToRefreshLayout.setRefreshAnim(animationDrawable);
    }

    public Bitmap captureWebView(WebView webView, Fragment fragment) {
        if (webView.getX5WebViewExtension() != null) {
            return createSnapshotBitmap(webView, fragment);
        }
        // getContentHeight is multiplied by getScale to get the drawn page height; the int cast
        // truncates, e.g. 1000 * 2.625 gives 2625.
        int contentHeight = (int) (webView.getContentHeight() * webView.getScale());
        int width = webView.getWidth();
        int height = webView.getHeight();
        // Bitmap.createBitmap rejects a zero width or height, so this path needs a laid-out view
        // and a page whose scaled content height is above zero.
        Bitmap bitmap = Bitmap.createBitmap(width, contentHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Draw the page screen by screen, from the bottom up
        while (contentHeight > 0) {
            if (contentHeight < height) {
                contentHeight = 0;
            } else {
                contentHeight -= height;
            }
            // Save and restore around the clip so each pass starts with an unclipped canvas and
            // paints only its own strip.
            canvas.save();
            canvas.clipRect(0, contentHeight, width, contentHeight + height);
            webView.scrollTo(0, contentHeight);
            webView.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Puts the URL under the "loadUrl" extra and starts WebViewActivity from the fragment through
     * NavigationUtils.
     */
    public void openWebView(String str, Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", str);
        NavigationUtils.startActivity(fragment, WebViewActivity.class, bundle);
    }
}
