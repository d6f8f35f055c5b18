/*
 * Declares Retrofit endpoints for gis: a GET fetching registry properties by app code, and a POST
 * sending a location map as the request body.
 */
package app.net2

import app.net.BaseResponse
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import com.torrelix.lib_common.ui.eneity.GisPropertiesDao
import f.a.f_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GisApi {
    @GET("gis/registry")
    fun getRegistry(
        @Query("appCode")
        appCode: String
    ): f_2<BaseDataBean<GisPropertiesDao>>

    @POST("gis/location")
    fun uploadLocation(
        @Body
        params: Map<String, Any>
    ): f_2<BaseResponse>
}
