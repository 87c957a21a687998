/*
 * Advances the fragment's ViewPager one page with smooth scrolling, wrapping the page counter back
 * to 0.
 */
package app.broadcasters

import androidx.viewpager.widget.ViewPager
import com.zennevan.R

class ViewPagerAutoScroll(private val fragment: BroadcasterFragment) : Runnable {
    override fun run() {
        // With defaultPageSize 5, pages 0 to 3 are shown, then the counter resets to 0.
        if (fragment.pendingCount == fragment.defaultPageSize - 1) fragment.pendingCount = 0
        if (fragment.view?.findViewById<ViewPager>(R.id.viewpager) != null) fragment.requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(
            fragment.pendingCount++,
            true
        )
    }
}
