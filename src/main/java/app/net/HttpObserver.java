package app.net;

import android.content.Context;

import com.torrelix.common.network.DataCallback;

/** The request observer as the app.net clients name it (see DataCallback). */
public abstract class HttpObserver<T> extends DataCallback<T> {
    public HttpObserver() {
    }

    public HttpObserver(Context context, boolean showLoading) {
        super(context, showLoading);
    }

    public HttpObserver(Context context, boolean showLoading, boolean cancelable, boolean silent) {
        super(context, showLoading, cancelable, silent);
    }

    /** A failed answer ends here (its code was not 200). */
    @Override
    public void onFail(T t) {
        onError(t);
    }

    public void onError(T t) {
    }
}
