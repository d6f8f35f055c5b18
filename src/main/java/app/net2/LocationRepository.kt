/*
 * Gives one lazily created repository whose gis service uses a base URL read from preferences
 * once, at construction. It fetches registry properties by app code, and posts a location report
 * that adds the current local time and a stored open id to the caller's coordinates, direction and
 * speed.
 */
package app.net2

import android.util.ArrayMap
import app.net.ApiClient
import app.net.BaseResponse
import app.utils.SpUtils
import com.torrelix.lib_common.ui.eneity.BaseDataBean
import com.torrelix.lib_common.ui.eneity.GisPropertiesDao
import f.a.f_2
import java.text.SimpleDateFormat
import java.util.Date

class LocationRepository {
    companion object {
        @JvmStatic
        val instance: LocationRepository
            get() = Holder.instance
    }

    private object Holder {
        val instance = LocationRepository()
    }

    private val gisUrl: String? = SpUtils.getString("gisUrl")
    private val api: GisApi = ApiClient.getInstance().createServiceWithUrl(
        gisUrl,
        GisApi::class.java
    )


    fun getGisProperties(appCode: String): f_2<BaseDataBean<GisPropertiesDao>> {
        return api.getRegistry(appCode)
    }

    fun uploadLocation(
        appCode: String,
        latitude: String,
        longitude: String,
        direction: Int,
        speed: Int
    ): f_2<BaseResponse> {
        // 实例化SimpleDateFormat对象指定格式
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // the time uses the device's default zone.
        val currentTimeString = simpleDateFormat.format(Date())
        val openId = SpUtils.getString("uac_open_id")

        // The ArrayMap is sized for ten entries, while seven keys are set below.
        val param: MutableMap<String, Any> = ArrayMap(10)
        param["appCode"] = appCode
        param["direction"] = direction
        param["identifieCode"] = openId//UAC（运用中台）个人唯一凭证
        param["latitude"] = latitude
        param["longitude"] = longitude
        param["positionTime"] = currentTimeString//上报时间,yyyy-MM-dd HH:mm:ss
        param["speed"] = speed
        return api.uploadLocation(param)
    }
}
