/*
 * Downloads a file into a given folder through DownloadUtil and reports success, progress and
 * failure to the caller's OnModelFileCallback on the main thread. downLoadModelFile creates a
 * main-looper Handler, makes sure the folder exists and hands a DownLoad listener to the
 * downloader. The listener passes each event through postSuccess, postProgress or postFailed, and
 * each of these posts onto that Handler. The class also sends a HEAD request to get a remote
 * file's size, checks whether a downloaded file exists, and can stop the downloader.
 */
package com.selvovel.glass3.microservice.force.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.selvovel.android.core.service.http.DownloadUtil;
import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.common.utils.StringUtil;
import com.selvovel.glass3.microservice.force.utils.log.FaceLog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileModeUtils {
    public static final String TAG = FileModeUtils.class.getName();
    /**
     * Created eagerly, so getInstance normally returns this object; its null check matters only if
     * this public field is cleared.
     */
    public static FileModeUtils fileModeUtils = new FileModeUtils();
    /**
     * Shared by all downloads and replaced on each downLoadModelFile call; the post helpers drop
     * events while it is null, that is, before the first call.
     */
    public Handler mHandler;

    public static FileModeUtils getInstance() {
        if (fileModeUtils == null) {
            fileModeUtils = new FileModeUtils();
        }
        return fileModeUtils;
    }

    public FileModeUtils() {

    }

    /**
     * 下载任意文件
     *
     * @param folder
     * @param fileName
     * @param url
     * @param callback
     */
    public void downLoadModelFile(Context context,
                                  String folder,
                                  String fileName,
                                  String url,
                                  OnModelFileCallback callback) {
        // Bound to the main looper, so callbacks run on the main thread whichever thread the
        // listener is called from.
        mHandler = new Handler(context.getMainLooper());
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A null or empty url skips the download and reports onFailed through the handler.
        if (!StringUtil.isEmpty(url)) {
            FaceLog.i(TAG, "===download===" + url);
            if (!FileUtil.isExist(folder)) {
                FileUtil.createDirectory(folder);
            }
            DownloadUtil.get().download(url, folder, fileName, new DownLoad(callback, context));
        } else {
            postFailed(callback);
        }
    }

    /****
     * 获取 指定url文件的大小
     *
     * @param url
     * @return
     * @throws IOException
     */
    public long getFileLength(String url) throws IOException {
        // A null or empty url returns 0 without opening a connection.
        if (url == null || "".equals(url)) {
            return 0;
        }
        // Outside the try, so a malformed url throws MalformedURLException out to the caller.
        URL fileUrl = new URL(url);
        //创建连接对象
        HttpURLConnection connection = null;
        // getContentLength gives -1 when the server sends no Content-Length, so callers can see -1
        // for an unknown size and 0 for a failure.
        try {
            connection = (HttpURLConnection) fileUrl.openConnection();
            //设置请求方法（HEAD表示只发送消息头)
            connection.setRequestMethod("HEAD");
            //设置请求头
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows 7; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36 YNoteCef/5.8.0.1 (Windows)");
            //发送请求
            return connection.getContentLength();
        } catch (IOException e) {
            // Any IOException during the request gives 0, the same as an empty url.
            return 0;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 文件是否存在
     *
     * @param context
     * @return
     */
    public boolean modelFileIsDown(Context context, String folder, String fileName) {
        // Builds the path the same way the downloader gets it, so folder "/data/m" and fileName
        // "a.bin" check "/data/m/a.bin".
        File file = new File(folder + File.separator + fileName);
        return FileUtil.isExist(file);
    }

    public void stop() {
        // Stops the shared downloader returned by DownloadUtil.get(), not one particular download.
        DownloadUtil.get().stop();
    }

    //下载监听
    public class DownLoad implements DownloadUtil.OnDownloadListener {
        /**
         * Each download keeps its own callback, but all of them post through the outer mHandler.
         */
        public OnModelFileCallback callback;
        public Context context;

        public DownLoad(OnModelFileCallback callback, Context context) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onDownloadSuccess(File file) {
            FaceLog.i(TAG, "onDownloadSuccess:" + file.getAbsolutePath());
            // Passes the absolute path, so the callback gets the full location of the saved file.
            postSuccess(file.getAbsolutePath(), callback);
        }

        @Override
        public void onDownloading(int progress) {
            postProgress(callback, progress);
        }

        @Override
        public void onDownloadFailed(File file, Exception e) {
            //下载异常进行相关提示操作
            FaceLog.e(TAG, "onDownloadFailed:" + e.toString());
            // The exception is only logged; the callback learns of the failure but not its cause.
            postFailed(callback);
        }
    }

    /**
     * Runs the callback on the handler's thread; a null callback is ignored, and with no handler
     * the event is dropped.
     */
    private void postFailed(final OnModelFileCallback callback) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        }
    }

    private void postProgress(final OnModelFileCallback callback, final int progress) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                }
            });
        }
    }

    private void postSuccess(final String path, final OnModelFileCallback callback) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(path);
                    }
                }
            });
        }
    }

    public interface OnModelFileCallback {
        void onSuccess(String path);

        void onFailed();

        void onProgress(int progress);
    }
}
