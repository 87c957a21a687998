/*
 * Runs one host's go-live from end to end. goLive takes a new user from the dashboard's go-live
 * button to the video screen as the single-guest main broadcaster. A second user then joins and
 * comments on their own server connection, and waitFor runs the main looper until the screen shows
 * the join banner and the comment.
 */
package video

import android.view.View
import android.widget.TextView
import com.zennevan.R
import io.agora.rtc.Constants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.StubServer
import support.StubServer.newUser
import video.VideoStreamSupport.callOn
import video.VideoStreamSupport.goLive

@RunWith(RobolectricTestRunner::class)
class GoLiveTest {

    @Test
    fun theHostGoesLiveFromTheDashboardAndSeesAViewerJoinAndComment() {
        StubServer.start()
        val host = newUser("host")
        // Dashboard go-live button, countdown, video screen; the go-live screen is then destroyed.
        val (screen, stream) = goLive(host, multiGuest = false)
        assertTrue(screen.isMainBroadcaster)
        // multiGuest = false reaches the screen as a streaming_mode_type of "1" in its intent.
        assertEquals("1", screen.intent.getStringExtra("streaming_mode_type"))
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, screen.userRole)
        val viewer = newUser("viewer")
        assertEquals(1, callOn(viewer, "joinStreaming", stream).getInt("code"))
        val joined = screen.findViewById<TextView>(R.id.userJoined)
        StubServer.waitFor { joined.text.toString() == viewer.getString("username") + " joined" }
        assertEquals(1, callOn(viewer, "commentStreaming", stream, JSONObject().put("comment", "hello there")).getInt("code"))
        StubServer.waitFor { screen.comments.any { it.comment == "hello there" } }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.fadeRecyclerview).visibility)
    }
}
