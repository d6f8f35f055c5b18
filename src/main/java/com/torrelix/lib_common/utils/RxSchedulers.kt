/*
 * Adds an Observable extension that switches threads and binds the stream to an activity's
 * lifecycle.
 */
package com.torrelix.lib_common.utils

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @description: rxjava线程切换
 */


fun <T> Observable<T>.switchSchedulers(activity: RxAppCompatActivity): Observable<T> {
    // Upstream work runs on IO threads, results arrive on the main thread, and the stream ends at
    // the activity's matching lifecycle event.
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle())
}
