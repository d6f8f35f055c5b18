/*
 * Retrofit callback that turns every outcome into onSuccessful(body) or onFail(code, message).
 * HTTP 200 is success. Other statuses use the HTTP code and message, and transport or conversion
 * errors use the exception's code when it is a BaseRuntimeException. Each failure is logged before
 * it is reported.
 */
package com.selvovel.android.core.service.http.adapter;

import android.text.TextUtils;

import com.selvovel.android.core.service.ErrorCode;
import com.selvovel.android.library.common.exception.BaseRuntimeException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.selvovel.android.library.common.utils.LogUtil;

public abstract class CommonResponseCallback<T> implements Callback<T> {

    public static final int RESULT_OK = 200;
    public String TAG = this.getClass().getSimpleName();

    public abstract void onSuccessful(T response);

    public abstract void onFail(int code, String msg);

    public CommonResponseCallback() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        int httpCode = response.code();

        // Any other status, including other 2xx codes, goes to the failure path with the Response
        // attached.
        if (httpCode == RESULT_OK) {
            onSuccessful(response.body());
        } else {
            onFail(call, null, response);
        }
    }

    @Override
    public void onFailure(final Call<T> call, final Throwable t) {
        onFail(call, t, null);
    }

    public void onFail(final Call<T> call, final Throwable t, final Response<T> response) {
        int errCode;
        String errMsg;
        // A null response means onFailure. A throwable that is not a BaseRuntimeException gets
        // COMM_DEFAULT_ERR, and its message may be null.
        if (response == null) {
            if (t instanceof BaseRuntimeException) {
                errCode = ((BaseRuntimeException) t).getErrorCode();
                errMsg = !TextUtils.isEmpty(t.getMessage()) ? t.getMessage() : t.toString();
            } else {
                errCode = ErrorCode.COMM_DEFAULT_ERR;
                errMsg = t.getMessage();
            }

        } else {
            errCode = response.code();
            // Falls back to the raw response text when the HTTP reason phrase is empty.
            errMsg = !TextUtils.isEmpty(response.message()) ? response.message() : response.raw().toString();
        }

        String msg = "ErrorCode:" + errCode + " ErrorMsg:" + errMsg;
        LogUtil.e(TAG, "error:" + msg);
        onFail(errCode, errMsg);
    }
}
