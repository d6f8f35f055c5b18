/*
 * Callbacks for the start, percent progress and end of a download.
 */
package com.torrelix.update;

/**
 * 下载进度回调
 */
public interface DownloadProgressListener {
    void onStart();

    void onProgress(int progress);

    void onFinish();
}
