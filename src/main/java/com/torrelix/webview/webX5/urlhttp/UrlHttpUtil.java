/*
 * Adapts FileDownloader to CallBackFile. The callback's path is split into a directory and a file
 * name for the download. Success hands the File on, failure reports code -1 with the downloader's
 * message, and progress is dropped.
 */
package com.torrelix.webview.webX5.urlhttp;

import com.torrelix.lib_common.utils.FileDownloader;

import java.io.File;

/** Downloads a URL to the callback's path. */
public class UrlHttpUtil {
    public static void downloadFile(String url, CallBackUtil.CallBackFile callBack) {
        File target = new File(callBack.path);
        FileDownloader.getInstance().download(url, target.getParent(), target.getName(), new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                callBack.onResponse(file);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(-1, error);
            }
        });
    }
}
