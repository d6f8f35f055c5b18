/*
 * Gives one repository, created on first access through the Holder object, whose service comes
 * from createService without a stored URL, and asks it for the android URL.
 */
package app.net2

import app.net.ApiClient
import com.torrelix.lib_common.ui.eneity.InfoUrl
import io.reactivex.Observable

class AgreementRepository {
    companion object {
        @JvmStatic
        val instance: AgreementRepository
            get() = Holder.instance
    }

    private object Holder {
        val instance = AgreementRepository()
    }

    private val api: AgreementApi = ApiClient.getInstance().createService(
        AgreementApi::class.java
    )

    fun getAgreementUrl(): Observable<InfoUrl> {
        return api.getUrl("android", "YOUR_APP_KEY")
    }

}
