/*
 * Downloads a URL to a file with OkHttp and reports progress, success and failure to an
 * OnDownloadListener through the main-thread handler. download posts the work to a dedicated
 * HandlerThread, which enqueues the call. The response callback then writes the body to the
 * destination file in 2048-byte chunks and posts each progress value and the final result. get
 * lazily creates one shared instance using double-checked locking on a volatile field. stop quits
 * the thread, clears the shared instance if it is this one, drops pending messages and cancels all
 * calls.
 */
package com.selvovel.android.core.service.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 如果取得的 contentLength<=0 无法更新进度
 */
public class DownloadUtil {
    public OkHttpClient okHttpClient;
    /**
     * volatile, so a thread that reads a non-null reference in get's unlocked check also sees a
     * fully constructed instance.
     */
    public volatile static DownloadUtil downloadUtil;
    public Handler mMainHandler;
    //下载线程
    public HandlerThread mThread;
    public final Handler mDownHandler;

    /**
     * Each instance starts its own HandlerThread, which keeps running until stop quits it.
     */
    public DownloadUtil(){
        okHttpClient = new OkHttpClient();
        mThread = new HandlerThread("downloadUtil");
        mThread.start();
        mDownHandler = new Handler(mThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static DownloadUtil get(){
        // The outer check skips the lock once an instance exists; the inner check stops two racing
        // threads from each creating an instance and starting a second HandlerThread.
        if(downloadUtil == null){
            synchronized (DownloadUtil.class){
                if(downloadUtil == null){
                    downloadUtil = new DownloadUtil();
                }
            }
        }
        return downloadUtil;
    }


    /**
     * @param url 下载连接
     * @param destFileDir 下载的文件储存目录
     * @param destFileName 文件名称
     * @param listener 下载监听
     */
    @SuppressLint("WrongThread")
    @WorkerThread
    public void download(final String url, final String destFileDir,final String destFileName, final OnDownloadListener listener) {
        // A rejected URL calls onDownloadFailed immediately on the calling thread with a null
        // file, instead of posting it to the main thread.
        if (TextUtils.isEmpty(url) || !url.contains("http")){
            listener.onDownloadFailed(null,new Exception("url is null or not contains 'http' or 'https"));
            return;
        }
        mDownHandler.post(new Runnable() {
            @Override
            public void run() {
                // 下载文件
                Request request = new Request.Builder().url(url).build();
                // enqueue returns at once, so the download thread only starts the call; onFailure
                // and onResponse run later on OkHttp's dispatcher threads.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // 下载失败
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener gets the intended destination File even though
                                // nothing may have been written to it.
                                listener.onDownloadFailed(new File(destFileDir+"/"+destFileName),e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws java.io.IOException {
                            byte[] buf = new byte[2048];

                            File dir = new File(destFileDir);
                            if (!dir.exists()) {
                                // The result of mkdirs is not checked; if the directory cannot be
                                // created, opening the FileOutputStream below throws and the error
                                // is reported through the catch.
                                dir.mkdirs();
                            }
                            final File destFile = new File(dir, destFileName);

                            InputStream in = null;
                            FileOutputStream out = null;

                            try {
                                // A non-2xx status is thrown into the catch so it reaches
                                // onDownloadFailed like any other I/O error.
                                if (!response.isSuccessful()) {
                                    throw new IOException("HTTP " + response.code());
                                }
                                in = response.body().byteStream();
                                long contentLen = response.body().contentLength();
                                out = new FileOutputStream(destFile);
                                long sum = 0;
                                int len = 0;
                                // 下载
                                while ((len = in.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                    // 更新进度
                                    sum += len;
                                    // Example: after 4096 of 8192 bytes, 4096 * 1.0f / 8192 * 100
                                    // = 50; float math avoids integer division, which would stay 0
                                    // until the last chunk. One progress post is made per chunk
                                    // read.
                                    final int progress = (int) (sum * 1.0f / contentLen * 100);
                                    // 注意！回调都是在非UI线程，需要使用：Handler + Callback
                                    mMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onDownloading(progress);
                                        }
                                    });
                                }

                                out.flush();
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloadSuccess(destFile);
                                    }
                                });
                            } catch (final Exception e) {
                                // Covers any failure while reading or writing, so destFile may
                                // hold a partial download when onDownloadFailed receives it.
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloadFailed(destFile, e);
                                    }
                                });
                            } finally {
                                // Close errors are swallowed so they cannot override the result
                                // already posted.
                                try {
                                    if (in != null) {
                                        in.close();
                                    }
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (java.io.IOException ex) {
                                }
                            }
                        }
                });
            }
        });

    }

    public void stop() {
        // After quit, the looper stops processing, so posts to mDownHandler no longer run and this
        // instance cannot start new downloads.
        if (mThread != null) mThread.quit();
        synchronized (DownloadUtil.class) {
            // Clears the shared reference only when it points to this instance, so the next get
            // builds a fresh one, while stopping an instance built directly leaves the shared one
            // alone.
            if (downloadUtil == this) downloadUtil = null;
        }
        if (mDownHandler != null) mDownHandler.removeCallbacksAndMessages(null);
        if (mMainHandler != null) mMainHandler.removeCallbacksAndMessages(null);
        if(okHttpClient!=null){
            try{
                // cancelAll cancels both queued and in-flight calls on this client's dispatcher.
                okHttpClient.dispatcher().cancelAll();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * onDownloading can fire many times, once per chunk, before a single success or failure
     * result, unless stop removes those pending posts first.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        @MainThread
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        @MainThread
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        @MainThread
        void onDownloadFailed(File file,Exception e);
    }
}
