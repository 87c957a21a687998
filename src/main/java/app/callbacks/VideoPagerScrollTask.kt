/*
 * Jumps the vertical video pager straight to the activity's streamPosition without smooth
 * scrolling, packaged as a Runnable so it can be queued.
 */
package app.callbacks

import androidx.viewpager2.widget.ViewPager2
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity

class VideoPagerScrollTask(private val activity : VideoStreamViewPagerVerticalActivity) : Runnable
{
    override fun run()
    {
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(activity.streamPosition,false)
    }
}
