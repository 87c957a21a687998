/*
 * Runnable that jumps the activity's ViewPager2 straight to streamPosition, with no smooth-scroll
 * animation, whenever it is run.
 */
package app.callbacks

import androidx.viewpager2.widget.ViewPager2
import com.zennevan.AudioStreamVerticalViewPagerActivity
import com.zennevan.R

class AudioStreamPageScroller(private val activity: AudioStreamVerticalViewPagerActivity) :
    Runnable {

    override fun run() {
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(activity.streamPosition, false)
    }
}
