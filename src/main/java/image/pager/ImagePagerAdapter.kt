/*
 * Serves a fixed list of image views to a ViewPager. Each page's key object is the view itself,
 * added to the container when the pager asks for a page and removed when it drops one, so
 * isViewFromObject only needs an equality check.
 */
package image.pager

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter

class ImagePagerAdapter(mList: MutableList<AppCompatImageView>) : PagerAdapter() {
    private var images: List<AppCompatImageView> = mList

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = images[position]
        // addView throws if the view still has a parent, so a page must be destroyed before the
        // pager requests it again.
        container.addView(view)
        return view
    }
}
