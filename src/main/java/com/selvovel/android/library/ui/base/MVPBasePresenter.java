/*
 * Keeps the attached view only weakly, so a view destroyed without a call to detachView can still
 * be collected. After that, getView returns null and isViewAtteached returns false.
 */
package com.selvovel.android.library.ui.base;

import java.lang.ref.WeakReference;

/** Holds the presenter's view while it is attached. */
public abstract class MVPBasePresenter<V> {
    public WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAtteached() {
        return getView() != null;
    }
}
