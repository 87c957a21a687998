/*
 * Runnable that moves the owner's card pager one page forward with animation.
 */
package app.broadcasters

import androidx.viewpager.widget.ViewPager
import com.zennevan.R

class CardAutoScrollTask(val owner: SearchFragment) : Runnable {
    override fun run() {
        // Shows currentPage, then advances it; going past cardCount - 1 restarts at 0.
        if (owner.currentPage == owner.cardCount) {
            owner.currentPage = 0
        }
        // The view is checked first because requireView throws once the fragment's view is gone.
        if (owner.view?.findViewById<ViewPager>(R.id.card) != null) {
            owner.requireView().findViewById<ViewPager>(R.id.card).setCurrentItem(owner.currentPage++, true)
        }
    }
}
