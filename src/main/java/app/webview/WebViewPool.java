/*
 * Keeps a static stack of WebViewFragment instances. obtain pops a pre-created fragment when one
 * is available and otherwise creates a new one.
 */
package app.webview;

import com.torrelix.webview.fragment.WebViewFragment;

import java.util.Stack;

public class WebViewPool {
    public static int maxSize = 10;
    public static Stack<WebViewFragment> pool = new Stack<>();

    public static WebViewFragment obtain() {
        if (!pool.isEmpty()) {
            return pool.pop();
        }
        return createFragment();
    }

    public static WebViewFragment createFragment() {
        return new WebViewFragment();
    }

    public static void fill() {
        // Each call pushes maxSize new fragments, regardless of how many are already stacked.
        for (int i = 0; i < maxSize; i++) {
            WebViewFragment webViewFragment = new WebViewFragment();
            pool.push(webViewFragment);
        }
    }

    public static void release(WebViewFragment webViewFragment) {
        pool.remove(webViewFragment);
    }
}
