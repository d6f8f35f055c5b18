/*
 * Handles the outcome of a file download for the preview screen: success hides the progress bar
 * and opens the file in the bundled viewer.html, passing its absolute path as the file query
 * parameter; failure shows a toast and closes the screen.
 */
package com.torrelix.webview.activity;

import android.view.View;

import com.torrelix.common.utils.ToastUtils2;
import com.torrelix.lib_common.utils.FileDownloader;

import java.io.File;

class FileDownloadCallback implements FileDownloader.DownloadCallback {

    final FilePreviewActivity activity;

    FileDownloadCallback(FilePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(File file) {
        // View changes and loadUrl are posted to the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 隐藏加载中进度条
                activity.progressBar.setVisibility(View.GONE);
                // 用本地 viewer.html 打开下载的文件
                activity.webView.loadUrl("file:///android_asset/viewer.html?file=" + file.getAbsolutePath());
            }
        });
    }

    @Override
    public void onFailure2(String exception) {
        ToastUtils2.show("文件下载失败，请重试");
        activity.finish();
    }

    /**
     * Progress values are ignored; the bar is only hidden on success.
     */
    @Override
    public void onProgress(int progress) {
    }
}
