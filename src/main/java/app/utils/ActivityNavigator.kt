/*
 * Starts the given activity from the calling one, copying the bundle's extras onto the intent when
 * a bundle is given.
 */
package app.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Opens a screen with the given extras. */
object ActivityNavigator {
    @JvmStatic
    fun navigate(activity: Activity, cls: Class<out Activity>, bundle: Bundle?) {
        val intent = Intent(activity, cls)
        if (bundle != null) intent.putExtras(bundle)
        activity.startActivity(intent)
    }
}
