/*
 * Lets the user pick one of four skin types, 0 to 3, stored in SpUtils under "skin_type" with 0 as
 * the default. The value is read once into savedSkinType when the activity is built. It drives the
 * highlighted icon row set up in initPresenter and part of the bar colouring in applyTheme.
 * Picking a different type stores it, posts a "change_mode" event and restarts this activity, so
 * the new instance reads the new value; picking the current type only shows a toast.
 */
package com.torrelix.mine.ui.activity

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.ToastUtils2
import app.core.base.util.StatusBarUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.R
import kotlinx.android.synthetic.main.activity_theme.*
import org.simple.eventbus.EventBus

class ThemeActivity : BaseActivity() {

    /**
     * Read once per instance and never refreshed, so a change shows up here only through the
     * restart in switchTheme.
     */
    val savedSkinType= SpUtils.getInt("skin_type", 0)
    override fun getLayoutId(): Int {
        return R.layout.activity_theme
    }

    override fun onPause() {
        // Passing 0, 0 turns off the transition animation, so the restart from switchTheme and
        // leaving this screen happen without a visible slide.
        overridePendingTransition(0, 0)

        super.onPause()
    }


    override fun applyTheme() {
        // Type 3 is checked against savedSkinType and type 0 against getSkinType(). Types 1 and 2
        // leave the bar colors unchanged here.
        if (savedSkinType== 3) {
            StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary_night))
            window.run {
                navigationBarColor = ContextCompat.getColor(this@ThemeActivity, R.color.gray_2C2C2E)
            }
        } else if (getSkinType()== 0) {
            StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary))
            window.run {
                //导航栏颜色也可以正常设置
                navigationBarColor = ContextCompat.getColor(this@ThemeActivity, R.color.white)

            }
        }
    }


    override fun initPresenter() {
        super.initPresenter()
        // Each view gets its own listener instance; the listener holds no state, so all of them
        // route the same way by view id.
        ivClose.setOnClickListener(ThemeTabClickListener())
        lR_royal.setOnClickListener(ThemeTabClickListener())
        lR_wathet.setOnClickListener(ThemeTabClickListener())
        lR_purplish.setOnClickListener(ThemeTabClickListener())
        lR_darkGrey.setOnClickListener(ThemeTabClickListener())
        updateThemeIcons(savedSkinType)
    }

    inner class ThemeTabClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.ivClose -> finish()
                R.id.lR_royal -> {
                    // Each tab first compares its type with savedSkinType, so tapping the current
                    // theme only shows a toast and returns without writing anything or restarting.
                    if (savedSkinType == 1){
                        ToastUtils2.show("当前流光蓝模式")
                        return
                    }
                    // For example, tapping this tab while savedSkinType is 2 stores 1, posts the
                    // event and restarts, and the new instance highlights bl_r.
                    switchTheme(1)
                    updateThemeIcons(1)
                }
                R.id.lR_wathet -> {
                    if (savedSkinType  == 0){
                        ToastUtils2.show("当前晴岚蓝模式")
                        return
                    }
                    switchTheme(0)
                    updateThemeIcons(0)
                }
                R.id.lR_purplish -> {
                    if (savedSkinType == 2){
                        ToastUtils2.show("当前暮黛蓝模式")
                        return
                    }
                    switchTheme(2)
                    updateThemeIcons(2)
                }
                R.id.lR_darkGrey -> {
                    if (savedSkinType == 3){
                        ToastUtils2.show("当前钛金灰模式")
                        return
                    }
                    switchTheme(3)
                    updateThemeIcons(3)
                }
            }

        }

    }

    /**
     * The value is written before the new activity is started, so the new instance reads the
     * chosen type when it is built. isNight carries the skin type number, 0 to 3.
     */
    private fun switchTheme(isNight: Int) {
        SpUtils.putInt("skin_type", isNight)
        // Posts the value 1 with the tag "change_mode"; the chosen type itself is not in the event
        // and lives only in SpUtils.
        EventBus.getDefault().post(1, "change_mode")
        startActivity(Intent(getCurrentActivity(), ThemeActivity::class.java))
        finish()
    }

    /**
     * Sets the preview for choose and gives its tab the _r image while the other three get _n;
     * values outside 0 to 3 fall back to the same look as 0.
     */
    private fun updateThemeIcons(choose: Int) {
        if (choose == 1) {
            cn_iv.setImageResource(R.mipmap.theme_bl)
            iv_royal.setImageResource(R.mipmap.bl_r)
            iv_wathet.setImageResource(R.mipmap.ql_n)
            iv_purplish.setImageResource(R.mipmap.zl_n)
            iv_darkGrey.setImageResource(R.mipmap.sh_n)
        } else  if (choose == 0) {
            cn_iv.setImageResource(R.mipmap.theme_ql)
            iv_royal.setImageResource(R.mipmap.bl_n)
            iv_wathet.setImageResource(R.mipmap.ql_r)
            iv_purplish.setImageResource(R.mipmap.zl_n)
            iv_darkGrey.setImageResource(R.mipmap.sh_n)
        } else if (choose == 2) {
            cn_iv.setImageResource(R.mipmap.theme_zl)
            iv_royal.setImageResource(R.mipmap.bl_n)
            iv_wathet.setImageResource(R.mipmap.ql_n)
            iv_purplish.setImageResource(R.mipmap.zl_r)
            iv_darkGrey.setImageResource(R.mipmap.sh_n)
        } else if (choose == 3) {
            cn_iv.setImageResource(R.mipmap.theme_sh)
            iv_royal.setImageResource(R.mipmap.bl_n)
            iv_wathet.setImageResource(R.mipmap.ql_n)
            iv_purplish.setImageResource(R.mipmap.zl_n)
            iv_darkGrey.setImageResource(R.mipmap.sh_r)
        } else {
            cn_iv.setImageResource(R.mipmap.theme_ql)
            iv_royal.setImageResource(R.mipmap.bl_n)
            iv_wathet.setImageResource(R.mipmap.ql_r)
            iv_purplish.setImageResource(R.mipmap.zl_n)
            iv_darkGrey.setImageResource(R.mipmap.sh_n)
        }
    }

    override fun hasTitleBar(): Boolean {
        return false
    }
}
