package video

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zennevan.R
import com.zennevan.SelectGoLiveOptionActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import io.agora.rtc.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

@RunWith(RobolectricTestRunner::class)
class GoLiveTest {

    @Test
    fun goLiveCountsDownStartsTheStreamAndOpensTheVideoScreen() {
        StubServer.start()
        val host = newUser("host")
        signInApp(host)
        grantPermissions()
        val screen = Robolectric.buildActivity(SelectGoLiveOptionActivity::class.java).setup().get()
        advance(100)
        assertNotNull(screen.cameraPreview)
        screen.findViewById<View>(R.id.goLiveNow).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<TextView>(R.id.tvTimer).visibility)
        assertTrue(!screen.findViewById<View>(R.id.goLiveNow).isEnabled)
        // The tick showing "1" sends startStreaming; the countdown goes on once its reply is in, as
        // it would on a device where the reply takes milliseconds.
        var steps = 0
        while (screen.findViewById<TextView>(R.id.tvTimer).text.toString() != "1" && steps++ < 50) advance(100)
        StubServer.waitFor { screen.streamingData != null }
        advance(2000)
        val next = startedStreamScreen(screen)
        assertNotNull(next)
        assertEquals(LiveVideoStreamActivity::class.java.name, next!!.component!!.className)
        assertTrue(next.getBooleanExtra("is_main_BroadCaster", false))
        assertEquals(screen.streamingData!!.streamingId, next.getIntExtra("streaming_id", 0))
        assertEquals("1", next.getStringExtra("streaming_mode_type"))
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, next.getIntExtra("key_user_role", 0))
        assertTrue(screen.isFinishing)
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
