package com.torrelix.webview.webX5.urlhttp;

import java.io.File;

/** Callbacks of UrlHttpUtil's requests. */
public class CallBackUtil {
    /** A download saved as path (under the given name). */
    public abstract static class CallBackFile {
        public final String path;
        public final String name;

        public CallBackFile(String path, String name) {
            this.path = path;
            this.name = name;
        }

        public abstract void onFailure(int errCode, String errMessage);

        public abstract void onResponse(File response);
    }
}
