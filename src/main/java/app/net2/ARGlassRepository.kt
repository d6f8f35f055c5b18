/*
 * Gives one lazily created repository whose service uses a base URL read from preferences, and
 * logs in by sending the stored token as the ticket with type android.
 */
package app.net2

import app.net.ApiClient
import app.utils.SpUtils
import com.torrelix.lib_common.ui.eneity.ARGlassUserInfo
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import io.reactivex.Observable

class ARGlassRepository {
    companion object {
        @JvmStatic
        val instance: ARGlassRepository
            get() = Holder.instance
    }

    private object Holder {
        val instance = ARGlassRepository()
    }
    /**
     * Read once, when the singleton is built, so later changes to the stored URL are not seen.
     */
    private val arGlassUrl: String? = SpUtils.getString("arGlassUrl")
    private val api: ARGlassApi = ApiClient.getInstance().createServiceWithUrl(
        arGlassUrl,
        ARGlassApi::class.java
    )
    fun loginWithToken(): Observable<BaseDataBean<ARGlassUserInfo>> {
        val toke = SpUtils.getString("token")
        return api.loginByUac(toke,"android")
    }


}
