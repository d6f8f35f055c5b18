/*
 * Binds a ListUserBean row under view type 1: an icon and the name go in tvPContent, and an
 * optional role label goes in tvMain. Rows are recycled, so each bind first restores both views'
 * inflated margins, which are cached on the provider. Only then does it apply the margins for the
 * current role and name length, so no earlier row's offsets carry over.
 */
package mine.provider

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.torrelix.common.utils.DensityUtils
import com.torrelix.lib_common.ui.app.BaseApplication
import com.torrelix.mine.R
import com.torrelix.mine.net.entity.SearchBaseEntity

class ManagerPersonProvider : BaseItemProvider<SearchBaseEntity.DataEntity.ListUserBean, BaseViewHolder>() {
    override fun viewType() = 1

    override fun layout() = R.layout.item_mine_manager_person

    // Layout margins as inflated, read from the first row before any binding changes them.
    private var defaultEndMargin: Int? = null
    private var defaultStartMargin: Int? = null

    override fun convert(helper: BaseViewHolder, data: SearchBaseEntity.DataEntity.ListUserBean, position: Int) {
        helper.setGone(R.id.llPersonLocation, data.isFirstPosition)
        val tvPContent = helper.getView<TextView>(R.id.tvPContent)
        val tvMain = helper.getView<TextView>(R.id.tvMain)
        val drawable: Drawable? = ContextCompat.getDrawable(mContext, R.mipmap.ic_person)
        // The bounds are 48x48 raw pixels, not dp; setCompoundDrawables uses these bounds as
        // given, unlike the WithIntrinsicBounds variant.
        drawable?.setBounds(0, 0, 48, 48)
        tvPContent?.setCompoundDrawables(drawable, null, null, null)
        tvPContent?.compoundDrawablePadding = 10
        tvPContent?.text = data.name
        // The first bind reads and stores the inflated margins, and later binds reuse the stored
        // values; both casts assume the views sit in a RelativeLayout.
        val endDefault = defaultEndMargin
            ?: (tvPContent.layoutParams as RelativeLayout.LayoutParams).marginEnd.also { defaultEndMargin = it }
        val startDefault = defaultStartMargin
            ?: (tvMain.layoutParams as RelativeLayout.LayoutParams).marginStart.also { defaultStartMargin = it }
        applyEndMargin(tvPContent, endDefault)
        applyStartMargin(tvMain, startDefault)
        if (data.main) {
            tvMain.visibility = View.VISIBLE
            tvMain.text = "管理员"
            // Only names longer than 10 characters shift the views. An 11-character name gives
            // tvPContent a 60dp end margin and pulls tvMain 56dp back with a negative start
            // margin; a 10-character name keeps the defaults.
            if (data.name.length > 10) {
                applyEndMargin(tvPContent, DensityUtils.dp2px(BaseApplication.getApplication().applicationContext, 60f))
                applyStartMargin(tvMain, DensityUtils.dp2px(BaseApplication.getApplication().applicationContext, -56f))
            }
        } else if (data.inner) {
            tvMain.visibility = View.VISIBLE
            tvMain.text = "示例服务人员"
            if (data.name.length > 10) {
                // The longer label gets a wider reserve: a 120dp end margin, with tvMain pulled
                // back 116dp.
                applyEndMargin(tvPContent, DensityUtils.dp2px(BaseApplication.getApplication().applicationContext, 120f))
                applyStartMargin(tvMain, DensityUtils.dp2px(BaseApplication.getApplication().applicationContext, -116f))
            }
        } else {
            // Without a label, the name's end margin is always 24dp, whatever the name's length.
            applyEndMargin(tvPContent, DensityUtils.dp2px(BaseApplication.getApplication().applicationContext, 24f))
            tvMain.visibility = View.GONE
        }
    }

    fun applyEndMargin(view: View, margin: Int) {
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.marginEnd = margin
        view.layoutParams = layoutParams
    }

    fun applyStartMargin(view: View, margin: Int) {
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.marginStart = margin
        view.layoutParams = layoutParams
    }
}
