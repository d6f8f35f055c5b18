/*
 * Fetches a URL with one shared OkHttp client on a new thread per call and streams the body into a
 * file, reporting percent progress and then the file or an error text. Every callback runs on that
 * worker thread, so UI work must switch threads itself.
 */
package com.torrelix.lib_common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a URL into dir/name on a background thread, reporting progress in percent. */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    private final OkHttpClient client = new OkHttpClient();

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    public interface DownloadCallback {
        void onSuccess(File file);

        void onProgress(int progress);

        void onFailure(String error);
    }

    public void download(String url, String dir, String name, DownloadCallback callback) {
        new Thread(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                // A non-success status or a missing body ends the call before any folder or file
                // is made; the message carries the status, e.g. "HTTP 404".
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure("HTTP " + response.code());
                    return;
                }
                File folder = new File(dir);
                folder.mkdirs();
                File file = new File(folder, name);
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // Progress is sent after each read of up to 8192 bytes, e.g. 4096 of 16384
                        // bytes gives 25; with an unknown length (-1) no progress is sent at all.
                        if (total > 0) callback.onProgress((int) (done * 100 / total));
                    }
                }
                callback.onSuccess(file);
            } catch (Exception e) {
                callback.onFailure(String.valueOf(e.getMessage()));
            }
        }).start();
    }
}
