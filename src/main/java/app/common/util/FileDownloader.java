/*
 * Each download call starts its own thread, which fetches the URL with one shared OkHttpClient. It
 * streams the body into saveDir/fileName, creating the folder as needed and overwriting any file
 * already there. Every callback runs on that thread, not the main thread.
 */
package app.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a file into a folder on a background thread, reporting progress, the file or the error. */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    private final OkHttpClient client = new OkHttpClient();

    public interface DownloadCallback {
        void onProgress(int progress);

        void onSuccess(File file);

        void onError(String error);
    }

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    public void download(String url, String saveDir, String fileName, DownloadCallback callback) {
        new Thread(() -> {
            File dir = new File(saveDir);
            File file = new File(dir, fileName);
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status ends with an error such as HTTP 404, before the folder or file
                // is touched.
                if (!response.isSuccessful() || body == null) {
                    callback.onError("HTTP " + response.code());
                    return;
                }
                dir.mkdirs();
                // contentLength is -1 when the size is unknown, and then no progress is reported.
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // Percent of bytes written: 4096 of 8192 gives 50.
                        if (total > 0) callback.onProgress((int) (done * 100 / total));
                    }
                }
                callback.onSuccess(file);
            } catch (Exception e) {
                // Removes a partial file. A null exception message is passed on as the text null.
                file.delete();
                callback.onError(String.valueOf(e.getMessage()));
            }
        }, "FileDownloader").start();
    }
}
