package com.torrelix.common.mvp;

/** Holds the screen (view) while it is attached; the presenter reports its results to it. */
public abstract class BasePresenter<V> {
    public V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
