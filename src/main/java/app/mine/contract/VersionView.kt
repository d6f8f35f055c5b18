/*
 * View callback receiving the loaded agreement URL data.
 */
package app.mine.contract

import app.cache.CacheValue

interface VersionView: CacheValue {
    fun <E> showData(data: E)
}
