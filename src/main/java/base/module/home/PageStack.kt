package base.module.home

import androidx.fragment.app.Fragment

/** The pages opened over the home tabs, newest last: the newest gets the results meant for it. */
object PageStack {
    val pages = ArrayList<Fragment>()

    fun get(index: Int): Fragment = pages[index]
}
