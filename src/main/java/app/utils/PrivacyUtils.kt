package app.utils

import android.app.Activity
import com.amap.api.location.AMapLocationClient

/** The map SDK's privacy compliance: the splash shows the privacy terms (with the location clause). */
object PrivacyUtils {
    @JvmStatic
    fun showPrivacy(activity: Activity) {
        AMapLocationClient.updatePrivacyShow(activity, true, true)
    }
}
