/*
 * Keeps a static, process-wide stack of ready-made WebViewFragment instances. obtain pops the most
 * recently pushed one, or builds a new fragment when the stack is empty.
 */
package com.torrelix.webview.fragment;

import java.util.Stack;

public class WebViewFragmentPool {
    private static int POOL_SIZE = 10;
    private static Stack<WebViewFragment> pool = new Stack<>();

    public static WebViewFragment obtain() {
        if (!pool.isEmpty()) {
            return pool.pop();
        }
        return create();
    }

    private static WebViewFragment create() {
        return new WebViewFragment();
    }

    /**
     * Calls add up: nothing caps the stack, so two calls leave 20 fragments.
     */
    public static void fillPool() {
        for (int i = 0; i < POOL_SIZE; i++) {
            WebViewFragment fragment = new WebViewFragment();
            pool.push(fragment);
        }
    }

    public static void recycle(WebViewFragment fragment) {
        pool.remove(fragment);
    }
}
