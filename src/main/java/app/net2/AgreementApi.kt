/*
 * Declares a Retrofit GET endpoint that fetches a URL record, passing type and app key as query
 * parameters.
 */
package app.net2

import com.torrelix.lib_common.ui.eneity.InfoUrl
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface AgreementApi {
    @GET("v3/common/getUrl")
    fun getUrl(
        @Query("type")
        type: String,
        @Query("appKey")
        appKey: String
    ): Observable<InfoUrl>
}
