package app.common.util

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import f.a.f_2
import f.a.l.c.a_2

/**
 * The presenters in app.mine.contract write this same chain inline, so change them together.
 */
fun <T> f_2<T>.switchSchedulers(activity: RxAppCompatActivity): f_2<T> {
    return this.M(f.a.u.a_2.b())
        .B(a_2.a())
        .i(activity.a0())
}
