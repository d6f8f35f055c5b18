/*
 * View contract: showData is required; loading hooks and ViewDefaults attach/detach hooks do
 * nothing by default.
 */
package app.mine.contract

import app.cache.CacheValue

interface MineView :CacheValue {
    fun <T> showData(data: T)
    fun showLoading() {}
    fun hideLoading() {}

    object ViewDefaults {
        fun onAttach(mineView: MineView) {
        }

        fun onDetach(mineView: MineView) {

        }
    }

}
