package com.torrelix.common.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrelix.common.network.dialog.LoadingManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The observer the presenters hand to a request: answers with code 200 go to onSuccess, others to
 * onFailing (then onFailure, onFail); code 401 also broadcasts the token-invalid quit action with the
 * message; a transport error goes to onError. With showLoading a loading dialog covers the request.
 */
public abstract class DataCallback<T> implements Observer<T> {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_TOKEN_INVALID = 401;

    private final Context context;
    private final boolean showLoading;
    private LoadingManager loading;

    public DataCallback() {
        this(null, false);
    }

    public DataCallback(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public DataCallback(Context context, boolean showLoading, boolean cancelable, boolean silent) {
        this(context, showLoading);
    }

    public void onSuccess(T t) {
    }

    public void onFailing(T t) {
        onFailure(t);
    }

    public void onFailure(T t) {
        onFail(t);
    }

    public void onFail(T t) {
    }

    public void onCancel() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                loading = new LoadingManager();
                loading.show(context);
            });
        }
    }

    @Override
    public void onNext(T t) {
        dismiss();
        int code = t instanceof ApiResponse ? ((ApiResponse) t).getCode() : CODE_SUCCESS;
        if (code == CODE_SUCCESS) {
            onSuccess(t);
            return;
        }
        if (code == CODE_TOKEN_INVALID) {
            sendTokenInvalid(((ApiResponse) t).getMsg());
        }
        onFailing(t);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    /** Tells the open screens (their quit receivers) that the login is no longer valid. */
    public static void sendTokenInvalid(String msg) {
        Context ctx = com.torrelix.common.util.AppContext.getInstance();
        ctx.sendBroadcast(new Intent(app.net.AppConfig.getQuitAction()).setPackage(ctx.getPackageName())
                .putExtra("token_invalid", msg == null || msg.isEmpty() ? "token invalid" : msg).putExtra("mMsg", msg));
    }

    private void dismiss() {
        if (loading != null) {
            LoadingManager l = loading;
            loading = null;
            AndroidSchedulers.mainThread().scheduleDirect(l::dismiss);
        }
    }
}
