/*
 * Runnable that moves the owner's pager one page forward with animation.
 */
package app.broadcasters

import androidx.viewpager.widget.ViewPager
import com.zennevan.R

class ViewPagerAdvanceTask(val owner: HomeContentController) : Runnable {
    override fun run() {
        // Resets to 0 once currentPage reaches pageCount - 1, then shows the current index and
        // increments it. With pageCount 3 it shows 0, 1, then 0 again.
        if (owner.currentPage == owner.pageCount - 1) {
            owner.currentPage = 0
        }
        // The view is checked first because requireView throws once the fragment's view is gone.
        if (owner.view?.findViewById<ViewPager>(R.id.viewpager) != null) {
            owner.requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(owner.currentPage++, true)
        }
    }
}
