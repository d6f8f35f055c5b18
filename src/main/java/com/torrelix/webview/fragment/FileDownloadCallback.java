/*
 * Receives the outcome of a FileDownloader download for a WebViewFragment: the downloaded file
 * goes straight to the fragment's uploadVideo, progress is ignored, and a failure only shows a
 * retry toast without passing the error text on.
 */
package com.torrelix.webview.fragment;

import java.io.File;

import com.torrelix.common.utils.ToastUtils2;
import com.torrelix.lib_common.utils.FileDownloader;

class FileDownloadCallback implements FileDownloader.DownloadCallback {
    final WebViewFragment fragment;

    FileDownloadCallback(WebViewFragment webViewFragment) {
        fragment = webViewFragment;
    }

    @Override
    public void onSuccess(File response) {
        fragment.uploadVideo(response);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFailure2(String error) {
        ToastUtils2.show("文件下载失败，请重试");
    }
}
