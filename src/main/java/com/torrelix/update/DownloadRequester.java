/*
 * Starts downloading a URL into a temp file for a task.
 */
package com.torrelix.update;

import java.io.File;

/**
 * 下载方法接口
 */
public interface DownloadRequester {
    void onDownload(DownloadTask task, String url, File temp);
}
