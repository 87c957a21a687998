package app.broadcasters

import androidx.viewpager.widget.ViewPager

/**
 * Keeps the popular tab's advert auto-scroll counter on the page the user swiped to.
 */
class ViewPagerPageChangeListener(private val owner: BroadcasterFragment2) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        owner.spareCounter = position
    }
}
