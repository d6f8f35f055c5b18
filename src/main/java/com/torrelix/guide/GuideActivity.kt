/*
 * Shows the first-run guide as a full-screen pager with one image per entry in guideBg.
 * initViewPager builds the image views in guideBg order, gives them to ImagePagerAdapter and then
 * binds clicks, so guideViews must be filled before bindPageClicks indexes into it. Tapping an
 * earlier page moves the pager forward, and tapping the third page records is_first_open and opens
 * login. After that, SplashActivity's dispatchNextPage no longer routes to this guide.
 */
package com.torrelix.guide

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.common.util.RouteUtils.navigateTo
import app.ui.pager.ImagePagerAdapter
import com.torrelix.common.utils.DensityUtils
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.SpUtils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : RxAppCompatActivity() {
    private val guideViews = ArrayList<AppCompatImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_guide)

        super.onCreate(savedInstanceState)

        initViewPager()
    }

    // Index 2 is fixed as the last page, which matches the three entries in guideBg. With three
    // pages, a tap on page 0 moves to page 1, a tap on page 1 moves to page 2, and a tap on page 2
    // stores is_first_open=true and navigates to login.
    private fun bindPageClicks() {
        for (i in guideBg.indices) {
            if (i == 2) {
                guideViews[2].setOnClickListener {
                    SpUtils.putBoolean("is_first_open", true)
                    navigateTo("/login/login", this, true)
                }
            } else {
                guideViews[i].setOnClickListener {
                    vpViewPager.currentItem = i + 1
                }
            }
        }
    }

    private fun initViewPager() {
        LogUtils.i("widthPixels:" + DensityUtils.getDisplayMetrics(this).widthPixels +
                "heightPixels:" + DensityUtils.getDisplayMetrics(this).heightPixels)
        guideBg.forEach {
            val imageView = AppCompatImageView(this)
            imageView.adjustViewBounds = true
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.setImageResource(it)
            guideViews.add(imageView)
        }
        vpViewPager.adapter = ImagePagerAdapter(guideViews)
        bindPageClicks()
    }

    companion object {
        private val guideBg = intArrayOf(
            R.mipmap.guide_01,
            R.mipmap.guide_02,
            R.mipmap.guide_03
        )
    }
}
