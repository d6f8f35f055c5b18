package com.torrelix.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.update.CancelCallback;
import app.update.DismissCallback;
import app.update.UpdateInterceptor;
import app.update.UpdateLog;

/**
 * Asks the version endpoint for a newer version. A found update is what the parser gives: an
 * UpdateChecker holding versionName, updateContent, isForce and the package URL. It is shown in
 * {@link UpdateDialog} (or, when silent, downloaded at once); "update" downloads the package
 * through {@link DownloadTask} and hands it to the installer.
 */
public class UpdateChecker implements UpdateCallback, HttpCallback {
    public String versionName;
    public String updateContent;
    public boolean isForce;
    public String apkUrl;

    private Context context;
    private String url;
    private boolean silent;
    private boolean ignorable;
    private boolean autoInstall;
    private int retryCount;
    private UpdateCallback successCallback;
    private UpdateCallback failureCallback;
    private DownloadProgressListener progressCallback;
    private UpdateParser parser;
    private CancelCallback cancelCallback;
    private DismissCallback dismissCallback;
    private UpdateInterceptor interceptor;
    private UpdateChecker found;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateChecker(Context context, String url, boolean silent, boolean ignorable, boolean autoInstall, int retryCount) {
        this.context = context;
        this.url = url;
        this.silent = silent;
        this.ignorable = ignorable;
        this.autoInstall = autoInstall;
        this.retryCount = retryCount;
    }

    /** A found update, as the parser reports it. */
    public UpdateChecker(String versionName, String updateContent, boolean isForce, String apkUrl) {
        this.versionName = versionName;
        this.updateContent = updateContent;
        this.isForce = isForce;
        this.apkUrl = apkUrl;
    }

    public void setSuccessCallback(UpdateCallback successCallback) {
        this.successCallback = successCallback;
    }

    public void setFailureCallback(UpdateCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    public void setProgressCallback(DownloadProgressListener progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setParser(UpdateParser parser) {
        this.parser = parser;
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setInterceptor(UpdateInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /** Requests the version endpoint off the main thread (the default parser posts its body). */
    public void start() {
        final HttpRequester requester = parser instanceof HttpRequester ? (HttpRequester) parser : new DefaultHttpRequester();
        new Thread(() -> requester.request(this, url), "update-check").start();
    }

    @Override
    public void onSuccess(String result) {
        try {
            UpdateChecker update = parser.parse(result);
            mainHandler.post(() -> onChecked(update));
        } catch (Exception e) {
            onError(new ApiException(2006, "update answer unreadable: " + e.getMessage()));
        }
    }

    @Override
    public void onError(ApiException e) {
        UpdateLog.log("update check failed: " + e.code + " " + e.getMessage());
        if (retryCount-- > 0) {
            start();
        } else if (failureCallback != null) {
            mainHandler.post(failureCallback::update);
        }
    }

    private void onChecked(UpdateChecker update) {
        found = update;
        if (update == null) {
            UpdateLog.log("no newer version");
            return;
        }
        if (interceptor != null && interceptor.intercept(update)) {
            return;
        }
        if (silent) {
            update();
            return;
        }
        UpdateDialog dialog = new UpdateDialog(context, update, successCallback != null ? successCallback : this);
        dialog.setOnCancelListener(d -> {
            if (cancelCallback != null) {
                cancelCallback.onCancel();
            }
        });
        dialog.setOnDismissListener(d -> {
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        });
        dialog.show();
    }

    /** Downloads the found version's package; installs it when the user asked (dialog) or autoInstall is set. */
    @Override
    public void update() {
        if (found == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), "update");
        new DownloadTask(context, found.apkUrl, new File(dir, "torrelix-" + found.versionName + ".apk"), !silent || autoInstall, progressCallback, failureCallback).start();
    }

    @Override
    public UpdateChecker getUpdateInfo() {
        return found;
    }
}
