/*
 * Declares the callbacks a profile screen implements so a presenter can push config JSON, provider
 * and evaluation data, and logout, upload and save results.
 */
package app.mine.contract

import app.cache.CacheValue
import com.torrelix.mine.net.entity.Evaluate
import com.torrelix.mine.net.entity.ProviderEntity

interface MineView2 : CacheValue {
    fun showConfigUrls(json: String)
    fun showProviders(entity: ProviderEntity)
    fun showEvaluates(entities: List<Evaluate>)
    fun openOwnerUrl(url: String)
    fun onLogoutSuccess()
    fun onImageUploaded(url: String?)
    fun onUserInfoSaved(url: String)

}
