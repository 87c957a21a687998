/*
 * Builds the home screen's three tabs, links a tab strip and a pager to them, and reloads a tab's
 * list whenever it is selected. The three child fragments are created in onViewCreated and each
 * gets this fragment as its badge listener, so any of them can call updateNotificationBadge.
 * loadPage is the one entry point for reloading: the page listener calls it on each swipe, and a
 * delayed post calls it once for the starting page. Every load uses the static currentFilter,
 * which all instances share.
 */
package app.broadcasters

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import app.adapters.TabPagerAdapter
import app.base.BaseFragment
import app.listeners.BadgeCountListener
import com.google.android.material.tabs.TabLayout
import com.zennevan.LeaderBoardActivity
import com.zennevan.NotificationActivity
import com.zennevan.R

/**
 * The home tab of DashBoardActivity: popular (BroadcasterFragment2, type "1"), the second list
 * (BroadcasterFragment, type "2") and nearby (HomeContentController, type "3") in a pager. Its top
 * bar holds the notification bell with the unread badge the tabs report, and the leaderboard.
 */
class HomeFragment : BaseFragment(), BadgeCountListener {

    /**
     * The three tabs are kept here so loadPage can reach them; they stay null until onViewCreated
     * runs.
     */
    var popularFragment: BroadcasterFragment2? = null
    var latestFragment: BroadcasterFragment? = null
    var nearbyFragment: HomeContentController? = null
    /**
     * Index of the shown tab, 0 to 2. The page listener keeps it current and the delayed first
     * load reads it.
     */
    var currentPage = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        popularFragment = BroadcasterFragment2().also { it.badgeCountListener = this }
        latestFragment = BroadcasterFragment().also { it.badgeCountListener = this }
        nearbyFragment = HomeContentController().also { it.badgeCounter = this }
        val tabs = TabPagerAdapter(childFragmentManager)
        tabs.addTab(popularFragment!!, getString(R.string.popular))
        tabs.addTab(latestFragment!!, getString(R.string.latest))
        tabs.addTab(nearbyFragment!!, getString(R.string.nearby))

        val pager = view.findViewById<ViewPager>(R.id.homePager)
        // With three pages, a limit of 2 keeps every tab alive, so switching tabs does not
        // recreate a tab's view or lose its list.
        pager.offscreenPageLimit = 2
        pager.adapter = tabs
        // Linking the strip to the pager makes the strip take its titles and selection from the
        // pager's adapter.
        view.findViewById<TabLayout>(R.id.homeTabs).setupWithViewPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                // Each selection reloads the tab, including a return to a tab that was already
                // loaded.
                loadPage(position)
            }
        })

        view.findViewById<AppCompatImageView>(R.id.imgNotification).setOnClickListener {
            startActivity(Intent(requireActivity(), NotificationActivity::class.java))
        }
        view.findViewById<AppCompatImageView>(R.id.imgLeaderBoard).setOnClickListener {
            startActivity(Intent(requireActivity(), LeaderBoardActivity::class.java))
        }

        // The tabs' views exist once the pager has laid out its pages.
        Handler().postDelayed({ if (isAdded) loadPage(currentPage) }, 500)
    }

    /**
     * Loads the list of the tab at position from page 1.
     */
    fun loadPage(position: Int) {
        when (position) {
            // The popular tab's load is posted as a PlayerUpdateRunnable for this fragment rather
            // than run inline.
            0 -> Handler().post(PlayerUpdateRunnable(this))
            1 -> latestFragment?.let {
                // Paging is reset before the load so the request is for page 1; pagination is set
                // up afterwards for the pages that follow.
                it.resetPaging()
                it.loadStreams(currentFilter)
                it.setupPagination()
            }
            2 -> nearbyFragment?.loadStreams(currentFilter)
        }
    }

    override fun updateNotificationBadge(count: Int) {
        // If the fragment has no view, the update is dropped.
        val badge = view?.findViewById<AppCompatTextView>(R.id.notificationBadge) ?: return
        // A count above 0 shows the badge with the number (3 shows "3"); 0 or less hides it.
        // INVISIBLE keeps the badge's space in the layout.
        if (count > 0) {
            badge.visibility = View.VISIBLE
            badge.text = count.toString()
        } else {
            badge.visibility = View.INVISIBLE
        }
    }

    /**
     * These values belong to the class rather than to an instance, so every HomeFragment reads and
     * writes the same ones.
     */
    companion object {
        /** The list filter every tab loads with. */
        var currentFilter: String = "1"
        var streamingType: String = "1"
    }
}
