/*
 * Wraps a Retrofit Call to give each request a start/success/fail/finish callback sequence, an
 * optional progress dialog, and a token-invalid hook. The asynchronous enqueue overloads all
 * funnel into the five-argument one. It stores the context and dialog flag on the instance, posts
 * start work to a main-looper Handler, and relays results from a CommonResponseCallback back
 * through that Handler. execute() instead runs the call synchronously and packs the body, code and
 * message into a CommonSyncResponseInfo. Because a Retrofit Call runs once, each wrapper supports
 * a single enqueue or execute.
 */
package com.selvovel.android.core.service.http.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.core.service.ErrorCode;
import com.selvovel.android.core.service.http.bean.CommonSyncResponseInfo;
import com.selvovel.android.library.common.exception.BaseRuntimeException;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.android.library.ui.R;

import java.io.IOException;

public class CommonRequestCall<T> {

    public static final String TAG = CommonRequestCall.class.getSimpleName();
    public final Call<T> call;
    public static final int HANDLE_START = 1;
    public static final int HANDLE_END = 2;
    public ProgressDialog mProgressDialog;
    public Context mContext;

    /**
     * Starts as true, but every enqueue overwrites it, and the shorter overloads pass false. So a
     * dialog appears only when isShowDialog is passed as true.
     */
    public boolean mIsShowProgressDialog = true;

    public CommonRequestCall(Call<T> call) {
        this.call = call;
    }

    /**
     * Cancels the underlying Retrofit call. The Handler messages already queued for this request
     * still run.
     */
    public void cancel() {
        call.cancel();
    }

    public void enqueue(@NonNull Context context, @NonNull final HttpCallback<T> callback) {
        // Defaults are no dialog, results posted to the main thread, and no token hook.
        enqueue(context, callback, false, false, null);
    }

    /**
     * Runs on the main looper, so dialog show and dismiss always happen on the UI thread in the
     * order the messages were sent.
     */
    public Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_START:
                    showProgressDialog(mContext);
                    break;
                case HANDLE_END:
                    dismissDialog();
                    break;
            }
        }
    };

    /**
     * A dialog that is not showing, for example because its activity was finishing, is kept rather
     * than nulled. The next show reuses it.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Reads mContext when the message is handled, not when it was sent. Only an AppCompatActivity
     * that is not finishing gets a dialog; other contexts are ignored silently.
     */
    private void showProgressDialog(Context context) {
        if (!mIsShowProgressDialog) {
            return;
        }
        if (context instanceof AppCompatActivity) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(context.getString(R.string.waiting));
            }
            if (!((AppCompatActivity) context).isFinishing()) {
                mProgressDialog.show();
            }
        }
    }

    public void enqueue(@NonNull Context context, @NonNull final HttpCallback<T> callback, boolean isShowDialog) {
        enqueue(context, callback, isShowDialog, false, null);
    }

    public void enqueue(@NonNull Context context, @NonNull final HttpCallback<T> callback, onTokenInvalid tokenFailed) {
        enqueue(context, callback, false, false, tokenFailed);
    }

    public void enqueue(@NonNull Context context, @NonNull final HttpCallback<T> callback, boolean isShowDialog, boolean isAsyncCallback) {
        enqueue(context, callback, isShowDialog, isAsyncCallback, null);
    }

    //isAsyncCallback = true：成功回调直接在请求回调线程执行；false：切到主线程执行
    //isShowDialog = true 且 context 为 AppCompatActivity 时显示 progressDialog
    public void enqueue(@NonNull Context context, @NonNull final HttpCallback<T> callback, boolean isShowDialog, boolean isAsyncCallback, onTokenInvalid tokenFailed) {
        // These are instance fields, so calling enqueue again on the same wrapper replaces the
        // context and flag used by any dialog messages still pending.
        this.mContext = context;
        this.mIsShowProgressDialog = isShowDialog;
        // Queued before the onStart post on the same looper, so the dialog is shown before
        // callback.onStart runs.
        mUIHandler.sendEmptyMessage(HANDLE_START);
        //普通回调
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        call.enqueue(new CommonResponseCallback<T>() {
            @Override
            public void onFail(int code, String message) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both branches run on the main thread. The flag only decides whether
                        // exceptions thrown by onFail/onFinish propagate or are caught and logged.
                        if (isAsyncCallback) {
                            callback.onFail(code, message);
                            callback.onFinish();
                        } else {
                            try {//防止出入参的方法内容错误而导致出现异常
                                callback.onFail(code, message);
                                callback.onFinish();
                            } catch (Exception e) {
                                LogUtil.i(TAG, "onfail callBack:" + e.toString());
                            }
                        }
                    }
                });
                // Sent after the failure post, so the dialog is dismissed only after onFail and
                // onFinish have run.
                mUIHandler.sendEmptyMessage(HANDLE_END);
                // Only the two token error codes trigger the hook, and it runs after the failure
                // callbacks. A null tokenFailed is skipped.
                if (code == ErrorCode.TOKEN_ERR_INVALD || code == ErrorCode.TOKEN_ERR_FAILED) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //token 失效
                            if (tokenFailed != null) {
                                tokenFailed.onTokenFailed();
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccessful(T t) {
                // With the async flag, onSuccessful and onFinish run directly on the thread
                // delivering Retrofit's callback, with no try/catch. Otherwise they are posted to
                // the main thread and their exceptions are logged.
                if (isAsyncCallback) {
                    callback.onSuccessful(t);
                    callback.onFinish();
                } else {

                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onSuccessful(t);
                                callback.onFinish();
                            } catch (Exception e) {
                                LogUtil.e(TAG, "onSuccess error:" + e.toString());
                            }
                        }
                    });
                }
                mUIHandler.sendEmptyMessage(HANDLE_END);
            }
        });
    }

    /**
     * Blocking call; it must not run on the main thread. On success code stays 0 and errMsg stays
     * "Unknow". The body may be null.
     */
    public CommonSyncResponseInfo<T> execute() {
        String errMsg = "Unknow";
        int code = 0;
        T t = null;
        try {
            Response<T> response = call.execute();
            // Only HTTP 200 counts as success. Any other status, 204 included, is reported with
            // the raw response text and shown as a toast.
            if (response.code() == CommonResponseCallback.RESULT_OK) {
                t = response.body();
            } else {
                code = response.code();
                errMsg = response.raw().toString();
                String msg = "ErrorCode:" + code + " ErrorMsg:" + errMsg;
                ToastUtils.showShort(AppInitialize.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            // A BaseRuntimeException here carries the server's envelope code from the converter.
            // The localized messages need mContext, which only enqueue sets; without it errMsg
            // stays "Unknow".
            if (e instanceof BaseRuntimeException) {
                code = ((BaseRuntimeException) e).getErrorCode();
                if (mContext != null) {
                    errMsg = mContext.getString(R.string.core_server_http_time_out);
                }
            } else {
                code = ErrorCode.COMM_DEFAULT_ERR;
                if (mContext != null) {
                    errMsg = mContext.getString(R.string.core_server_http_other_error);
                }
            }
            LogUtil.e(TAG, e.toString());
        }
        return new CommonSyncResponseInfo<>(t, errMsg, code);
    }

    /**
     * Returns a fresh Retrofit Call rather than a new wrapper, so the dialog and callback handling
     * are not carried over.
     */
    @Override
    public Call<T> clone() {
        return call.clone();
    }

    /**
     * Plain synchronous execution with no error mapping or toast; IOException reaches the caller.
     */
    public Response<T> executeOrigin() throws IOException {
        return call.execute();
    }

    public Request request() {
        return call.request();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    public boolean isExecuted() {
        return call.isExecuted();
    }

    /**
     * Lets callers override only onSuccessful. The other three callbacks do nothing.
     */
    public static abstract class SimpleHttpCallback<T> implements HttpCallback<T> {

        @Override
        public void onStart() {
        }

        @Override
        public void onFail(int code, String msg) {
        }

        @Override
        public void onFinish() {
        }
    }

    public interface HttpCallback<T> {
        void onStart();

        void onSuccessful(T t);

        void onFail(int code, String msg);

        void onFinish();
    }

    //token 失效回调
    public interface onTokenInvalid {
        void onTokenFailed();
    }
}
