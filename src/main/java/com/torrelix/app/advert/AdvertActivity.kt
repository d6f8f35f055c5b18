/*
 * Three triggers can leave the advert: the timer's end, the skip text and a tap on a linked
 * picture. The done flag makes the first of them the only one that navigates. The timer is
 * cancelled on leaving or on destroy, so it cannot fire later.
 */
package com.torrelix.app.advert

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.util.RouterHelper
import app.common.util.WebUrlBuilder
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrelix.app.R

/**
 * The launch advert (/advert/advert): the cached picture (extra url) for `time` seconds, or until skipped,
 * then the home screen; tapping a picture with a target link opens it over the home screen.
 */
@Route(path = "/advert/advert")
class AdvertActivity : AppCompatActivity() {
    private var timer: CountDownTimer? = null
    private var done = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advert)
        val image = findViewById<ImageView>(R.id.iv_advert)!!
        val skip = findViewById<TextView>(R.id.tv_advert_skip)!!
        // decodeFile gives null for a missing or unreadable file, which leaves the image empty
        // while the countdown still runs.
        intent.getStringExtra("url")?.let { image.setImageBitmap(BitmapFactory.decodeFile(it)) }
        val targetUrl = intent.getStringExtra("targetUrl")
        image.setOnClickListener {
            // A tap on a picture without a target link does nothing.
            if (!TextUtils.isEmpty(targetUrl)) {
                goHome()
                val bundle = Bundle()
                bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(targetUrl))
                bundle.putBoolean("isShowToolBar", true)
                RouterHelper.getRouter().build("/webview/activity").with(bundle).navigation()
            }
        }
        skip.setOnClickListener { goHome() }
        // The time extra defaults to 3 seconds and is raised to at least 1, so 0 or a negative
        // value shows the advert for 1 second.
        val seconds = intent.getIntExtra("time", 3).coerceAtLeast(1)
        skip.text = getString(R.string.start_advert_skip, seconds)
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(left: Long) {
                // The seconds are rounded up, so the label reads 3, 2, 1 rather than 2, 1, 0. For
                // example, 2950 ms left gives (2950+999)/1000 = 3.
                skip.text = getString(R.string.start_advert_skip, ((left + 999) / 1000).toInt())
            }

            override fun onFinish() = goHome()
        }.start()
    }

    private fun goHome() {
        if (done) return
        done = true
        // Cancelling stops onFinish from running after a skip or a tap.
        timer?.cancel()
        RouterHelper.getRouter().build("/home/home").navigation()
        finish()
    }

    override fun onDestroy() {
        // This covers leaving without goHome, such as pressing back, so the timer cannot open the
        // home screen afterwards.
        timer?.cancel()
        super.onDestroy()
    }
}
