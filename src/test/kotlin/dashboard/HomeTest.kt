/*
 * Robolectric tests drive the dashboard's home screen against the stub server. Each test creates
 * users and live streams through StubServer and DashboardSupport, starts the app as a signed-in
 * user, then reads the state of the home fragments. The popular tab is reached through the popular
 * helper. The other two tabs are reached by setting the home ViewPager's current item to 1 or 2
 * before reading latestFragment or nearbyFragment. Streams a test expects in the first load are
 * started before startApp. The pull-to-refresh test instead starts its stream after the list has
 * loaded, so only the refresh can bring it in.
 */
package dashboard

import android.location.Location
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.broadcasters.BroadcasterFragment
import app.broadcasters.BroadcasterFragment2
import app.broadcasters.HomeContentController
import com.google.android.gms.location.LocationServices
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import dashboard.DashboardSupport.home
import dashboard.DashboardSupport.idle
import dashboard.DashboardSupport.startApp
import dashboard.DashboardSupport.startStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.StubServer
import support.StubServer.newUser

/** Home stream lists: the three tabs, paging with the loading row, pull to refresh, opening a stream. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * mapNotNull drops both null rows and rows without a title, so contains and indexOf on the
     * result compare real stream titles only.
     */
    private fun titles(list: List<HomeStreamResponseModel?>) = list.mapNotNull { it?.streaming_title }

    /**
     * Returns the popular tab's fragment only once its adapter is set, so callers can read
     * streamList, pageNo and totalCount; the !! fails the test if the home fragment has no popular
     * fragment.
     */
    private fun popular(dash: com.zennevan.DashBoardActivity): BroadcasterFragment2 {
        val home = home(dash)
        val popular = home.popularFragment!!
        DashboardSupport.await { popular.broadcasterAdapter != null }
        return popular
    }

    /** A finger drags down the list from its top, well past the refresh distance, and lets go. */
    private fun pullDown(refresh: SwipeRefreshLayout) {
        // The touch coordinates come from the measured size, so the layout must have been measured
        // first; x is the horizontal centre.
        DashboardSupport.await { refresh.width > 0 && refresh.height > 0 }
        val down = SystemClock.uptimeMillis()
        val x = refresh.width / 2f
        // Every event shares the same downTime, so the layout treats them as one gesture, and each
        // event is recycled right after dispatch.
        fun touch(action: Int, y: Float) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            .also { refresh.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 20f)
        // Twenty moves of 30 px each carry the finger from y 20 to y 620, a drag of 600 px.
        for (step in 1..20) touch(MotionEvent.ACTION_MOVE, 20f + step * 30f)
        touch(MotionEvent.ACTION_UP, 620f)
        // The release past the threshold must already have switched the layout into refreshing
        // before the listener is triggered by hand.
        assertTrue(refresh.isRefreshing)
        // The spinner's animation runs, but Robolectric draws no frames, so the spinner view is never
        // told it ended (the layout calls its refresh listener then): tell it as a frame would.
        DashboardSupport.idle(500)
        // first throws if no child of the layout has that simple class name.
        val spinner = (0 until refresh.childCount).map { refresh.getChildAt(it) }.first { it.javaClass.simpleName == "CircleImageView" }
        // onAnimationEnd is protected on View, so it is called through reflection with
        // accessibility switched on.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        // Runs the pending main-thread work again, so the refresh request started by the listener
        // can go out.
        idle()
    }

    @Test
    fun popularTabShowsLiveStreamsAndATapOpensThePager() {
        val host = newUser("host")
        // The title embeds the host's id, so the later title check can only match this host's
        // stream.
        startStream(host, "popular stream ${host.get("user_id")}")
        val dash = startApp(newUser())
        val popular = popular(dash)
        // The same row index serves both the title check and the tap.
        val position = DashboardSupport.findInPopular(popular, host.getInt("user_id"))
        assertEquals("popular stream ${host.get("user_id")}", popular.streamList[position].streaming_title)
        val rv = popular.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(View.VISIBLE, rv.visibility)
        // The popular list is a two-column grid.
        assertEquals(2, (rv.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)

        DashboardSupport.tapStream(popular, position)
        // nextStartedActivity takes the next activity from the shadow's queue, so this reads the
        // activity the tap started.
        val intent = shadowOf(dash).nextStartedActivity
        assertEquals(VideoStreamViewPagerVerticalActivity::class.java.name, intent.component!!.className)
        // The pager gets the tapped index, type "1" from the popular tab, and the fragment's
        // current page, so it can keep paging from there.
        assertEquals(position, intent.getIntExtra("streamPosition", -1))
        assertEquals("1", intent.getStringExtra("type"))
        assertEquals(popular.pageNo, intent.getIntExtra("page_no", 0))
        // getParcelableArrayListExtra without a class argument is deprecated from API 33, hence
        // the suppression.
        @Suppress("DEPRECATION")
        val streams = intent.getParcelableArrayListExtra<HomeStreamResponseModel>("streamData")!!
        // The whole list is passed, so streamPosition indexes the tapped host inside it.
        assertEquals(host.getInt("user_id"), streams[position].user_id)
    }

    @Test
    fun pagingAppendsTheNextPageAndTheLoadingRowGoes() {
        val host = newUser("pager")
        // Twelve streams plus the host's makes thirteen, more than one page of ten.
        repeat(12) { startStream(newUser("pg"), "page stream $it") }
        startStream(host, "page stream host")
        val dash = startApp(newUser())
        val popular = popular(dash)
        // The first page holds ten stream rows, rowType 0.
        assertEquals(10, popular.streamList.count { it.rowType == 0 })
        // The check is "at least" because the server may hold other live streams too.
        assertTrue(popular.totalCount >= 13)
        val rv = popular.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The RecyclerView needs a laid-out size before scrollBy can move it and reach its scroll
        // listener.
        DashboardSupport.layout(rv)
        // 5000 px is far past ten rows, so the scroll reaches the end of the list.
        rv.scrollBy(0, 5000)
        assertTrue(popular.loadingMore)
        // the loading row is added at the end while page 2 is on its way
        assertEquals(1, popular.streamList.last().rowType)
        // pageNo has already moved to 2 while that page's request is pending.
        assertEquals(2, popular.pageNo)
        // Ends when loading has stopped and the list holds pageNo*10 rows or every stream: with 13
        // streams on the server, min(2*10, 13) = 13.
        DashboardSupport.await {
            !popular.loadingMore && popular.streamList.size == minOf(popular.pageNo * 10, popular.totalCount)
        }
        assertTrue(popular.streamList.size > 10)
        // Once the page arrives, the loading row (rowType 1) is gone.
        assertTrue(popular.streamList.none { it.rowType == 1 })
    }

    @Test
    fun pullToRefreshLoadsStreamsStartedSince() {
        startStream(newUser("early"), "early stream")
        val dash = startApp(newUser())
        val home = home(dash)
        // Item 1 of the home ViewPager is the latest tab.
        home.requireView().findViewById<ViewPager>(R.id.homePager).currentItem = 1
        val latest: BroadcasterFragment = home.latestFragment!!
        DashboardSupport.await { latest.adapter != null }
        val host = newUser("late")
        startStream(host, "late stream ${host.get("user_id")}")
        // Before the refresh, the already loaded list lacks the late stream.
        assertFalse(titles(latest.streams).contains("late stream ${host.get("user_id")}"))
        pullDown(latest.requireView().findViewById(R.id.refreshPopularBroadcaster))
        // Only the first five rows are searched, since the tab lists newest first.
        DashboardSupport.await { titles(latest.streams.take(5)).contains("late stream ${host.get("user_id")}") }
        // A refresh restarts paging at page 1.
        assertEquals(1, latest.pageNo)
    }

    @Test
    fun secondTabLoadsTypeTwoNewestFirst() {
        val first = newUser("old")
        startStream(first, "older")
        val second = newUser("new")
        startStream(second, "newest ${second.get("user_id")}")
        val dash = startApp(newUser())
        val home = home(dash)
        home.requireView().findViewById<ViewPager>(R.id.homePager).currentItem = 1
        val latest: BroadcasterFragment = home.latestFragment!!
        DashboardSupport.await { latest.adapter != null }
        // newest first: the later stream comes before the earlier one
        val dates = latest.streams.filter { it.rowType == 0 }.map { it.streaming_date ?: 0 }
        assertEquals(dates.sortedDescending(), dates)
        val newest = titles(latest.streams).indexOf("newest ${second.get("user_id")}")
        // Within the first five rows rather than strictly first, since other live streams may be
        // newer.
        assertTrue(newest in 0..4)
        // The home fragment's currentPage follows the ViewPager's selected item.
        assertEquals(1, home.currentPage)
    }

    @Test
    fun nearbyTabSendsTheLocationAndListsTheNearestFirst() {
        val far = newUser("far")
        // The far stream is tens of degrees away; the near one is 0.0001 degree off the mock
        // location in both axes, a few metres.
        startStream(far, "far away", 40.0, 10.0)
        val near = newUser("near")
        startStream(near, "next door ${near.get("user_id")}", 6.5245, 3.3793)
        val dash = startApp(newUser())
        // The mock location is set after startApp but before the nearby tab is selected, so the
        // nearby request carries it.
        LocationServices.getFusedLocationProviderClient(dash).setMockLocation(Location("test").apply {
            latitude = 6.5244; longitude = 3.3792
        })
        val home = home(dash)
        home.requireView().findViewById<ViewPager>(R.id.homePager).currentItem = 2
        val nearby: HomeContentController = home.nearbyFragment!!
        DashboardSupport.await { nearby.adapter != null }
        val rv = nearby.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val first = (nearby.adapter!!.list[0])!!
        assertEquals("next door ${near.get("user_id")}", first.streaming_title)
        // The near stream is a few metres away, so its distance is well under 1.0.
        assertTrue(first.distance!! < 1.0)
        assertEquals(View.VISIBLE, rv.visibility)
        // The empty-state text stays hidden while rows exist.
        assertEquals(View.GONE, nearby.requireView().findViewById<AppCompatTextView>(R.id.noData).visibility)
    }

    @Test
    fun ownStreamIsNotJoined() {
        val me = newUser("self")
        startStream(me, "my own ${me.get("user_id")}")
        // The app runs as the host itself.
        val dash = startApp(me)
        val popular = popular(dash)
        val position = DashboardSupport.findInPopular(popular, me.getInt("user_id"))
        assertTrue(position >= 0)
        DashboardSupport.tapStream(popular, position)
        // Tapping one's own stream shows this toast, and no activity is started.
        assertEquals("You can not join this stream", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(dash).nextStartedActivity)
    }
}
