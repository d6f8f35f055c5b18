/*
 * Shows a centered custom toast with text and an optional icon, reusing one Toast object per
 * ToastUtils2 instance. getToast lazily creates and centers that Toast. showToast then inflates a
 * new layout on each call, fills its text and icon, and shows it on the cached Toast with the
 * given duration.
 */
package com.torrelix.lib_common.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.torrelix.lib_common.R

/**
 * @description: 自定义Toast工具类
 */
class ToastUtils2 {

    /**
     * Toast
     */
    private var toast: Toast? = null

    /**
     * 获取Toast
     */
    private fun getToast(context: Context): Toast? {
        // The Toast is created once, so later calls keep the first context passed in.
        if (toast == null) {
            toast = Toast(context)
            toast?.setGravity(Gravity.CENTER, 0, 0)
        }
        return toast
    }

    /**
     * 自定义带icon的Toast
     *
     * @param message "内容"
     * @param icon "内容前带着的图标"若为null则不展示
     * @param duration "时长"
     */
    fun showToast(context: Context, message: Any, icon: Int?, duration: Int) {
        getToast(context)
        toast?.let {
            val view = LayoutInflater.from(context).inflate(R.layout.toast_view, null, false)
            val txtContent = view.findViewById<TextView>(R.id.txtContent)
            // A String is shown as-is and an Int is used as a string resource id. Any other type
            // leaves the text unset.
            when (message) {
                is String -> {
                    txtContent!!.text = message
                }
                is Int -> {
                    txtContent!!.setText(message)
                }
                else -> {
                }
            }
            val imgContent = view.findViewById<ImageView>(R.id.imgContent)
            // With a null icon, the image view keeps whatever the layout defines.
            if (icon != null) {
                imgContent!!.setImageResource(icon)
            }
            toast!!.view = view
            toast!!.duration = duration
            toast!!.show()
        }
    }
}
