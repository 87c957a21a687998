package app.callbacks

import androidx.viewpager.widget.ViewPager
import com.zennevan.LeaderBoardActivity

/**
 * Keeps the leaderboard's card auto-scroll counter on the page the user swiped to.
 */
class LeaderBoardPageChangeListener(private val activity: LeaderBoardActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.selectedPosition = position
    }
}
