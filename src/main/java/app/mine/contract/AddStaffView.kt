/*
 * View callback invoked after users are added to the group.
 */
package app.mine.contract

import app.cache.CacheValue

interface AddStaffView :CacheValue {
    fun showAddSuccess()
}
