/*
 * Runnable that advances the leaderboard ViewPager one page each run and wraps back to the start.
 */
package app.callbacks

import androidx.viewpager.widget.ViewPager
import com.zennevan.LeaderBoardActivity
import com.zennevan.R

class LeaderBoardAutoScroll(private val activity: LeaderBoardActivity): Runnable {

    override fun run() {
        // When selectedPosition reaches visibleLimit - 1 it is reset to 0 before use.
        if (activity.selectedPosition == activity.visibleLimit-1) {
            activity.selectedPosition = 0
        }
        // The post-increment shows the current position and leaves the next one for the following
        // run.
        activity.findViewById<ViewPager>(R.id.card).setCurrentItem(activity.selectedPosition++, true)

    }
}
