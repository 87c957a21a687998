package app.broadcasters

import androidx.viewpager.widget.ViewPager

/**
 * Keeps a home tab's advert auto-scroll counter on the page the user swiped to.
 */
class ViewPagerPageListener private constructor(private val storePage: (Int) -> Unit) : ViewPager.SimpleOnPageChangeListener() {

    constructor(owner: BroadcasterFragment) : this({ owner.pendingCount = it })

    constructor(owner: HomeContentController) : this({ owner.currentPage = it })

    override fun onPageSelected(position: Int) {
        storePage(position)
    }
}
