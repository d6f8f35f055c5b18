/*
 * Declares a Retrofit POST endpoint that logs in by sending a ticket header and a type query,
 * returning an RxJava Observable of wrapped user info.
 */
package app.net2

import com.torrelix.lib_common.ui.eneity.ARGlassUserInfo
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import io.reactivex.Observable
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ARGlassApi {
    @POST("liangliang/login_glasses_by_uac")
    fun loginByUac(
        @Header("ticket")
        ticket: String,
        @Query("type")
        type: String
    ):Observable<BaseDataBean<ARGlassUserInfo>>
}
