/*
 * Tests the path from a signed-in home list to watching a live stream. A host user starts a stream
 * through PagerSupport, and a viewer starts the app through DashboardSupport. The test then waits
 * for the popular list, finds the host's row, lays the list out and clicks its image. The intent
 * the dashboard queues builds VideoStreamViewPagerVerticalActivity, and the fragment at the same
 * position must join the host's channel on the application's shared RTC engine as audience.
 */
package pager

import android.view.View
import app.broadcasters.SingleLiveStreamFragment
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import com.zennevan.app.MyApplication
import dashboard.DashboardSupport
import io.agora.rtc.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.StubServer

/** From the app's start (signed in, home list showing): a tapped stream opens in the pager and is watched. */
@RunWith(RobolectricTestRunner::class)
class WatchFromHomeTest {

    @Test
    fun aTappedStreamOfTheHomeListOpensInThePagerAndIsWatched() {
        val host = StubServer.newUser("host")
        val channel = PagerSupport.startStream(host, "1")
        val viewer = StubServer.newUser("viewer")
        val dash = DashboardSupport.startApp(viewer)
        val popular = DashboardSupport.home(dash).popularFragment!!
        DashboardSupport.await { popular.broadcasterAdapter != null }
        val position = DashboardSupport.findInPopular(popular, host.getInt("user_id"))
        // Paging has to settle before the row is scrolled to and looked up, so the position found
        // above still points at the host's row.
        DashboardSupport.await { !popular.loadingMore }
        val list = popular.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(position)
        // Robolectric draws no frames by itself, so the list is laid out here. Without it,
        // findViewHolderForAdapterPosition returns null and the !! below throws.
        DashboardSupport.layout(list)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.image).performClick()
        DashboardSupport.await {
            // peekNextStartedActivity looks at the queue without taking the intent, so
            // nextStartedActivity below still returns it.
            shadowOf(dash).peekNextStartedActivity()?.component?.className == VideoStreamViewPagerVerticalActivity::class.java.name
        }
        val intent = shadowOf(dash).nextStartedActivity
        // The pager gets the tapped row's index, and the fragment is looked up at that same index.
        assertEquals(position, intent.getIntExtra("streamPosition", -1))
        val pager = Robolectric.buildActivity(VideoStreamViewPagerVerticalActivity::class.java, intent).setup().get()
        val fragment = pager.adapter!!.fragments[position] as SingleLiveStreamFragment
        PagerSupport.waitFor { fragment.broadcasters.size > 0 }
        assertEquals(channel, (RuntimeEnvironment.getApplication() as MyApplication).rtcEngine.channel)
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, fragment.streamingMode)
    }
}
