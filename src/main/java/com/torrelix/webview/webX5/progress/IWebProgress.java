/*
 * Progress contract: start from an int progress value, and hide the bar through hindProgressBar.
 */
package com.torrelix.webview.webX5.progress;

public interface IWebProgress {
    void startProgress(int progress);
    void hindProgressBar();
}
