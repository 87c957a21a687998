package video

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zennevan.R
import com.zennevan.SelectGoLiveOptionActivity
import io.agora.rtc.Constants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.StubServer
import support.StubServer.newUser
import support.StubServer.signInApp
import video.VideoStreamSupport.advance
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

    @Test
    fun thePodcastSwitchOpensTheAudioScreenWithoutStartingAVideoStream() {
        StubServer.start()
        signInApp(newUser("host"))
        grantPermissions()
        val screen = Robolectric.buildActivity(SelectGoLiveOptionActivity::class.java).setup().get()
        screen.findViewById<ImageView>(R.id.switchPodcast).performClick()
        screen.findViewById<View>(R.id.goLiveNow).performClick()
        advance(5000)
        val next = startedStreamScreen(screen)!!
        assertEquals(com.zennevan.livestream.ui.LiveAudioStreamActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("streaming_mode_type"))
        assertEquals(null, screen.streamingData)
    }

    /** What the dashboard's go-live button asked for, plus location (granted before this screen). */
    private fun grantPermissions() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** The next stream screen the go-live screen started, skipping other intents. */
    private fun startedStreamScreen(screen: SelectGoLiveOptionActivity): android.content.Intent? {
        while (true) {
            val intent = shadowOf(screen).nextStartedActivity ?: return null
            if (intent.component?.className?.contains("Live") == true) return intent
        }
    }
}
