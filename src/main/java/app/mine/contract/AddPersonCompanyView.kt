/*
 * View callbacks for showing fetched company data and ending loading.
 */
package app.mine.contract

import app.cache.CacheValue

interface AddPersonCompanyView:CacheValue {
    fun <E> showCompany(data:E)
    fun hideLoading()
}
