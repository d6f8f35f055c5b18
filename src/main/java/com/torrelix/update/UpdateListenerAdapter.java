package com.torrelix.update;

/**
 * Empty download progress listener whose no-op methods callers override selectively.
 */
public class UpdateListenerAdapter implements DownloadProgressListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFinish() {

    }
}
