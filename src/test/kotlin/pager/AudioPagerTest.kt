/*
 * Robolectric tests cover audio streams (streaming type "2") viewed from the pagers. A host starts
 * an audio stream on the stub server, and the viewer's home list is fetched and handed to a pager
 * with the extras the home list uses. The test then reads the page's AudioStreamingFragment and
 * the application's RTC engine. Seat changes come from host-side server calls, such as an
 * invitation or an accepted request, and reach the viewer asynchronously, so checks poll with
 * PagerSupport.waitFor. One test opens the audio-only pager instead and swipes to the next page.
 */
package pager

import android.view.View
import app.livestream.callbacks.AudioStreamingFragment
import com.zennevan.AudioStreamVerticalViewPagerActivity
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import com.zennevan.app.MyApplication
import io.agora.rtc.Constants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pager.PagerSupport.hostCall
import pager.PagerSupport.homeList
import pager.PagerSupport.openAudioPager
import pager.PagerSupport.openVideoPager
import pager.PagerSupport.pagerIntent
import pager.PagerSupport.positionOf
import pager.PagerSupport.startStream
import support.StubServer
import support.StubServer.newUser
import support.StubServer.signInApp

@RunWith(RobolectricTestRunner::class)
class AudioPagerTest {

    /**
     * A getter, so every poll reads the application's current engine.
     */
    private val engine get() = (RuntimeEnvironment.getApplication() as MyApplication).rtcEngine

    @Test
    fun anAudioStreamInTheHomePagerIsJoinedAsListener() {
        StubServer.start()
        val host = newUser("host")
        // startStream returns the channel name, which serves as the stream's key in every later
        // call.
        val channel = startStream(host, "2")
        val viewer = newUser("viewer")
        signInApp(viewer)
        val list = homeList(viewer)
        val position = positionOf(list, channel)
        val pager = openVideoPager(pagerIntent(VideoStreamViewPagerVerticalActivity::class.java, list, position)).get()
        // An audio entry in the video pager is shown by an AudioStreamingFragment; the cast fails
        // otherwise.
        val fragment = pager.adapter!!.fragments[position] as AudioStreamingFragment
        // The engine's channel turns to this stream's once the page has joined.
        PagerSupport.waitFor { engine.channel == channel }
        // Only the host is seated, and the viewer stays in the audience role.
        assertEquals(1, fragment.broadcasters.size)
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, fragment.userRole)
        assertEquals(host.get("user_id").toString(), fragment.streamerId)
    }

    @Test
    fun anAcceptedInvitationTakesASeat() {
        StubServer.start()
        val host = newUser("host")
        val channel = startStream(host, "2")
        val viewer = newUser("viewer")
        signInApp(viewer)
        val list = homeList(viewer)
        val position = positionOf(list, channel)
        val pager = openVideoPager(pagerIntent(VideoStreamViewPagerVerticalActivity::class.java, list, position)).get()
        val fragment = pager.adapter!!.fragments[position] as AudioStreamingFragment
        PagerSupport.waitFor { engine.channel == channel }
        // Code 1 is the server's success reply; the invitation is sent as the host.
        assertEquals(1, hostCall(host, "sendStreamingInvitation", channel, JSONObject().put("user_id", "" + viewer.get("user_id"))).getInt("code"))
        val panel = fragment.requireView().findViewById<View>(R.id.mainLayoutRequestArrived)
        PagerSupport.waitFor { panel.visibility == View.VISIBLE }
        fragment.requireView().findViewById<View>(R.id.btnAcceptRequest).performClick()
        // Accepting seats the viewer as the second broadcaster, and the request panel hides.
        PagerSupport.waitFor { fragment.broadcasters.size == 2 }
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, fragment.userRole)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun theAudioOnlyPagerJoinsItsStreamAndLeavesItOnSwipe() {
        StubServer.start()
        val firstHost = newUser("host")
        val first = startStream(firstHost, "2")
        val secondHost = newUser("host")
        val second = startStream(secondHost, "2")
        val viewer = newUser("viewer")
        signInApp(viewer)
        val list = homeList(viewer)
        val from = positionOf(list, second)
        val pager = openAudioPager(pagerIntent(AudioStreamVerticalViewPagerActivity::class.java, list, from)).get()
        PagerSupport.waitFor { engine.channel == second }
        // Moves at once without animation; the next position holds the first stream, since the
        // list is newest first.
        pager.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).setCurrentItem(from + 1, false)
        // Twenty seconds rather than the default ten, to cover leaving one channel and joining the
        // next.
        PagerSupport.waitFor(20000) { engine.channel == first }
        assertEquals(from + 1, pager.currentPosition)
        // The server no longer counts the viewer on the stream left behind.
        PagerSupport.waitFor {
            // Searches the raw JSON text of the viewer list for the viewer's id.
            !hostCall(secondHost, "getStreamingViewers", second, JSONObject().put("page_no", "1")).toString()
                .contains("\"user_id\":" + viewer.get("user_id"))
        }
    }

    @Test
    fun anAcceptedJoinRequestSeatsTheListenerWhoSwitchesTheirMic() {
        StubServer.start()
        val host = newUser("host")
        val channel = startStream(host, "2")
        val viewer = newUser("viewer")
        signInApp(viewer)
        val list = homeList(viewer)
        val position = positionOf(list, channel)
        val pager = openVideoPager(pagerIntent(VideoStreamViewPagerVerticalActivity::class.java, list, position)).get()
        val fragment = pager.adapter!!.fragments[position] as AudioStreamingFragment
        // Waits until the host alone is seated, so the request starts from the audience.
        PagerSupport.waitFor { engine.channel == channel && fragment.broadcasters.size == 1 }
        // The hand icon sends a join request to the host.
        fragment.requireView().findViewById<View>(R.id.imgRequest).performClick()
        PagerSupport.waitFor { hostCall(host, "getStreamingRequests", channel).getJSONArray("data").length() == 1 }
        // The only pending request is the viewer's.
        val request = hostCall(host, "getStreamingRequests", channel).getJSONArray("data").getJSONObject(0)
        assertEquals(1, hostCall(host, "acceptStreamingRequest", channel,
            JSONObject().put("streaming_requests_id", request.get("streaming_requests_id"))).getInt("code"))
        PagerSupport.waitFor { fragment.broadcasters.size == 2 }
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, fragment.userRole)
        val mic = fragment.requireView().findViewById<View>(R.id.audioBtn)
        assertEquals(View.VISIBLE, mic.visibility)
        // Once seated, the mic starts on, and one tap on the mic button mutes local audio.
        assertFalse(engine.isLocalAudioMuted)
        mic.performClick()
        PagerSupport.waitFor { engine.isLocalAudioMuted }
    }
}
