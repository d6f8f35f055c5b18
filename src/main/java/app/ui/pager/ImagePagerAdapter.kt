/*
 * Shows a list of prepared image views as ViewPager pages. Each page's key object is the view
 * itself, so instantiateItem attaches it and destroyItem detaches that same view.
 */
package app.ui.pager

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter

class ImagePagerAdapter(
    var images: List<AppCompatImageView> // 图片列表
) : PagerAdapter() {
    // 获取Pager的页数
    override fun getCount(): Int = images.size

    // 判断视图是否来自于对应的对象
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    // 实例化每个页面
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = images[position]
        // A view can have only one parent, so it must be removed before it is added again.
        container.addView(imageView)
        return imageView
    }

    // 销毁每个页面
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
