package app.broadcasters

import androidx.viewpager.widget.ViewPager

/**
 * Keeps the search screen's advert auto-scroll counter on the page the user swiped to.
 */
class PageChangeListener(private val owner: SearchFragment) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        owner.currentPage = position
    }
}
