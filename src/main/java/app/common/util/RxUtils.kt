/*
 * Runs an Observable's upstream work on the IO scheduler, delivers results on the Android main
 * thread, and ties the subscription to the activity's lifecycle.
 */
package app.common.util

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

fun <T> Observable<T>.switchSchedulers(activity: RxAppCompatActivity): Observable<T> {
    return this.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(activity.bindToLifecycle())
}
