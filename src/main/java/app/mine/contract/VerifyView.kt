/*
 * View callbacks for the password check result and completed logout.
 */
package app.mine.contract

import app.cache.CacheValue

interface VerifyView :CacheValue {
    fun showVerifyResult(valid: Boolean)
    fun showLogoutSuccess()
}
