/*
 * Advances the view pager by one page, wrapping through a shared counter.
 */
package app.broadcasters

import androidx.viewpager.widget.ViewPager
import com.zennevan.R

class ViewPagerAdvanceRunnable(private val host: BroadcasterFragment2) : Runnable {
    override fun run() {
        // With maxRetryCount 5, the counter shows pages 0 to 3; on reaching 4 it resets, so page 0
        // follows page 3.
        if (host.spareCounter == host.maxRetryCount - 1) {
            host.spareCounter = 0
        }
        if (host.findCachedViewById(R.id.viewpager) as ViewPager? != null) {
            (host.findCachedViewById(R.id.viewpager) as ViewPager).setCurrentItem(host.spareCounter++, true)
        }
    }
}
