/*
 * Shows a centered custom toast built from the toast_view layout, with text and an optional image.
 * One Toast is created lazily per ToastUtil instance and reused, and each show call inflates a
 * fresh view into it.
 */
package app.common.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.torrelix.lib_common.R

class ToastUtil {

    var toast: Toast? = null

    fun show(context: Context, message: Any, drawableId: Int?, duration: Int) {
        val toast = getToast(context)
        if (toast != null) {
            val view = LayoutInflater.from(context).inflate(R.layout.toast_view, null, false)
            val content_view = view.findViewById<TextView>(R.id.txtContent)!!
            // A String is shown as is and an Int is used as a string resource id; any other type
            // leaves the layout's text unchanged.
            when (message) {
                is String ->
                    content_view.text = message
                is Int ->
                    content_view.setText(message)
            }
            val img = view.findViewById<ImageView>(R.id.imgContent)!!

            if (null != drawableId) {
                img.setImageResource(drawableId)
            }

            toast.view = view
            toast.duration = duration
            toast.show()
        }

    }

    fun getToast(context: Context): Toast? {
        // Only the first call creates the Toast and sets its gravity; later calls return the
        // cached one, so the context passed later is not used here.
        if (null == toast) {
            val toast = Toast(context)
            this.toast = toast
            toast.setGravity(Gravity.CENTER, 0, 0)
        }

        return this.toast
    }
}
