/*
 * Helpers for a page fragment: capturing a web view as a bitmap, opening a URL in WebViewActivity,
 * installing a frame-by-frame pull-to-refresh animation and toggling two views together.
 * captureWebPage is the entry point for capture: it delegates to captureWholePage when the X5
 * extension is present and otherwise draws the page itself in view-height strips. Every bitmap is
 * RGB_565, so captures carry no alpha channel.
 */
package app.company;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrelix.common.pullrefresh.PullToRefreshLayout;
import com.torrelix.webview.R;
import com.torrelix.webview.activity.WebViewActivity;
import com.tencent.smtt.sdk.WebView;

import app.cache.CacheValue;
import app.cache.ReferenceHolder;
import app.navigation.ActivityNavigator;

public class PageSnapshotHelper extends ReferenceHolder<CacheValue> {
    /**
     * Returns a bitmap as wide as the view and as tall as the scaled content height. Example:
     * content height 1250 at scale 2.0 gives 2500 px; with a 1000 px view the loop draws rows
     * 1500–2500, then 500–1500, then 0–1000, and stops once the remaining height reaches -500.
     */
    public Bitmap captureWebPage(WebView webView, Fragment fragment) {
        if (webView.getX5WebViewExtension() != null) {
            return captureWholePage(webView, fragment);
        }

        float scale = webView.getScale();
        int bitmapWidth = webView.getWidth();
        // Content height is multiplied by the current scale so the bitmap matches the drawn size.
        int contentHeight = (int) (webView.getContentHeight() * scale);
        // A scaled content height of 0 makes createBitmap throw IllegalArgumentException before
        // the loop runs.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, contentHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        int remainingHeight = contentHeight;
        int cutOffHeight = 0;
        int viewHeight = webView.getHeight();

        // Draw the page from the bottom up, one view height per pass
        while (remainingHeight > 0) {
            if (remainingHeight < viewHeight) {
                cutOffHeight = 0;
            } else {
                cutOffHeight = remainingHeight - viewHeight;
            }
            // save and restore keep each strip's clip from narrowing the next pass.
            canvas.save();
            canvas.clipRect(0, cutOffHeight, webView.getWidth(), cutOffHeight + viewHeight);
            // Each pass scrolls to its strip's top before drawing; the last pass always has a
            // cut-off of 0, so the view ends scrolled to the top.
            webView.scrollTo(0, cutOffHeight);
            webView.draw(canvas);
            canvas.restore();

            remainingHeight -= viewHeight;
        }
        return bitmap;
    }

    /**
     * Measures the view with unspecified specs so it reports its full natural size, lays it out at
     * that size and returns a bitmap of that size. The X5 extension's snapshotWholePage renders
     * into a view-sized bitmap, which is then drawn into the result scaled by the screen density.
     * getX5WebViewExtension is dereferenced without a check, so this must only be called when it
     * is non-null, as captureWebPage ensures.
     */
    public final Bitmap captureWholePage(WebView webView, Fragment fragment) {
        webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(
            webView.getMeasuredWidth(),
            webView.getMeasuredHeight(),
            Bitmap.Config.RGB_565
        );
        Canvas canvas = new Canvas(bitmap);
        Canvas drawCanvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0.0f, webView.getMeasuredHeight(), paint);

        // With density 3.0, for example, a 360 px wide snapshot covers 1080 px of the result.
        float density = fragment.getResources().getDisplayMetrics().density;

        Bitmap snapshotBitmap = Bitmap.createBitmap(
            webView.getWidth(),
            webView.getHeight(),
            Bitmap.Config.RGB_565
        );
        Canvas snapshotCanvas = new Canvas(snapshotBitmap);
        snapshotCanvas.drawColor(androidx.core.content.ContextCompat.getColor(fragment.getContext(), R.color.transparent));
        webView.getX5WebViewExtension().snapshotWholePage(snapshotCanvas, false, false);

        Matrix matrix = new Matrix();
        matrix.setScale(density, density);
        drawCanvas.drawBitmap(snapshotBitmap, matrix, paint);

        return bitmap;
    }

    /**
     * Starts WebViewActivity from the fragment with the URL under the "loadUrl" bundle key, which
     * is the key the activity has to read.
     */
    public void openWebView(String loadUrl, Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", loadUrl);
        ActivityNavigator.startActivity(fragment, WebViewActivity.class, bundle);
    }

    /**
     * Swaps in the blue refresh header, then builds an eight-frame animation at 50 ms per frame,
     * one full cycle every 400 ms.
     */
    public void setupRefreshAnim(PullToRefreshLayout refreshLayout, Fragment fragment) {
        refreshLayout.setChangeDefaultRefreshView(android.view.View.inflate(fragment.getActivity(), R.layout.view_refresh_head_blue, null));
        AnimationDrawable animDrawable = new AnimationDrawable();
        animDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_one_white), 50);
        animDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_two_white), 50);
        animDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_three_white), 50);
        animDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_four_white), 50);
        animDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_five_white), 50);
        animDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_six_white), 50);
        animDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_seven_white), 50);
        animDrawable.addFrame(fragment.getResources().getDrawable(R.mipmap.icon_refreshing_eight_white), 50);
        refreshLayout.setRefreshAnim(animDrawable);
    }

    /**
     * true shows both views; false makes both GONE, so they take no layout space.
     */
    public void setViewsVisible(View firstView, View secondView, boolean visible) {
        if (visible) {
            firstView.setVisibility(View.VISIBLE);
            secondView.setVisibility(View.VISIBLE);
        } else {
            firstView.setVisibility(View.GONE);
            secondView.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is inverted relative to setViewsVisible: true hides both views and false shows
     * them.
     */
    public void setTextViewsVisible(TextView firstView, TextView secondView, boolean gone) {
        if (gone) {
            firstView.setVisibility(View.GONE);
            secondView.setVisibility(View.GONE);
        } else {
            firstView.setVisibility(View.VISIBLE);
            secondView.setVisibility(View.VISIBLE);
        }
    }
}
