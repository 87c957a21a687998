/*
 * Serves a fixed carousel of six advert images to a ViewPager. Each page is inflated from one
 * layout, given the drawable at its position and added to the pager. The page view itself is
 * returned as the page key, so isViewFromObject compares by identity and destroyItem can remove it
 * directly.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zennevan.R

class AdvertPagerAdapter(var context: Context) : PagerAdapter() {
    var inflater: LayoutInflater? = null
    private val imageResources = intArrayOf(
        R.drawable.ad_comedy,
            R.drawable.ad_fashion_style,
            R.drawable.ad_singing,
                R.drawable.ad_traveller,
            R.drawable.ad_jollof,
            R.drawable.ad_zennevan_party
        )

    override fun getCount(): Int {
        return imageResources.size
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        inflater = LayoutInflater.from(context)
        val view = inflater!!.inflate(R.layout.item_viewpage_layout, container, false)
        val imageView = view.findViewById<View>(R.id.imageView) as AppCompatImageView
        imageView.setImageResource(imageResources[position])
        container.addView(view, 0)

        return view

    }

    /**
     * Assumes the container is a ViewPager and the item is the view that instantiateItem returned.
     */
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        (container as ViewPager).removeView(item as View)
    }

}
