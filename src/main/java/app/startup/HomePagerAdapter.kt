package app.startup

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.common.util.JsonUtils
import app.common.util.RouterHelper
import app.common.util.WebUrlBuilder
import com.torrelix.common.utils.SpUtils
import com.torrelix.lib_common.ui.eneity.UserInfo

/**
 * The home screen's tab pages, one per entry of the stored menu list (page_url): an H5 page
 * (/webview/fragment) for each tab, the Mine page (/mine/mine) for the last one.
 */
class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private fun read(): List<UserInfo.PageUrl> =
        JsonUtils.toList(SpUtils.getString("page_url"), Array<UserInfo.PageUrl>::class.java)

    /** The menu list as last told (a pager's count may change only with notifyDataSetChanged, not when logout clears it). */
    private var pages = read()

    override fun notifyDataSetChanged() {
        pages = read()
        super.notifyDataSetChanged()
    }

    override fun getCount(): Int = pages.size

    override fun getItem(position: Int): Fragment {
        if (position == pages.size - 1) {
            return RouterHelper.getRouter().build("/mine/mine").navigation() as Fragment
        }
        val page = pages[position]
        val args = Bundle()
        args.putInt("position", position)
        args.putString("loadUrl", WebUrlBuilder.buildWebUrl(page.url))
        args.putString("uniqueKey", page.uniqueKey)
        args.putString("title", page.description)
        args.putBoolean("isHomeFragment", true)
        args.putBoolean("isFormApp", true)
        args.putBoolean("isShowToolBar", false)
        return RouterHelper.getRouter().build("/webview/fragment").with(args).navigation() as Fragment
    }

    override fun getPageTitle(position: Int): CharSequence? = pages[position].description
}
