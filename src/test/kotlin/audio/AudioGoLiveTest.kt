/*
 * Robolectric tests that drive a signed-in host's go-live screen through the podcast switch and
 * the go-live button. goLiveScreen starts the stub server, signs in a new host, grants the
 * permissions and sets the activity up. podcastGoLive taps the switch before the button, and the
 * tests then advance the main looper's clock so the countdown runs. The first test follows the
 * started activities to the audio screen and checks that the server's home list, the RTC engine
 * and the started service all carry the same channel. The second test checks the state of the tick
 * sound's player.
 */
package audio

import android.os.Looper
import android.view.View
import com.zennevan.R
import com.zennevan.SelectGoLiveOptionActivity
import com.zennevan.app.MyApplication
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import com.zennevan.service.OnClearFromRecentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pager.PagerSupport
import support.StubServer
import support.StubServer.newUser
import support.StubServer.signInApp
import java.time.Duration

/** Going live with the podcast switch on the go-live screen: the countdown and the audio screen it opens. */
@RunWith(RobolectricTestRunner::class)
class AudioGoLiveTest {

    /**
     * A getter rather than a stored value, so each read returns the application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The go-live screen of a signed-in host, with what the dashboard's go-live button asked for granted. */
    private fun goLiveScreen(): ActivityController<SelectGoLiveOptionActivity> {
        StubServer.start()
        signInApp(newUser("host"))
        // Granted before setup(), since setup takes the activity through create, start and resume
        // in one call.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION)
        return Robolectric.buildActivity(SelectGoLiveOptionActivity::class.java).setup()
    }

    private fun podcastGoLive(screen: SelectGoLiveOptionActivity) {
        screen.findViewById<View>(R.id.switchPodcast).performClick()
        screen.findViewById<View>(R.id.goLiveNow).performClick()
    }

    @Test
    fun aPodcastGoesLiveOnTheChannelTheServerNamed() {
        val goLive = goLiveScreen()
        podcastGoLive(goLive.get())
        // Five seconds of main-looper time; idleFor runs every task that falls due within it, so
        // the countdown can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        var next = shadowOf(goLive.get()).nextStartedActivity
        // Other activities may have been started first, so the loop skips them until the audio
        // screen's intent turns up; next!! fails the test if none came.
        while (next != null && next.component?.className != LiveAudioStreamActivity::class.java.name) next = shadowOf(goLive.get()).nextStartedActivity
        val screen = Robolectric.buildActivity(LiveAudioStreamActivity::class.java, next!!).setup().get()
        // streamingId stays 0 until the screen's start call has returned.
        StubServer.waitFor { screen.streamingId != 0 }
        goLive.destroy()
        // A listener finds the stream in the home list under the channel the host's engine is in.
        val listed = PagerSupport.homeList(newUser("listener")).first { it.streaming_id == screen.streamingId }
        assertTrue(listed.streaming_channel_name!!.startsWith("stream_"))
        assertEquals(listed.streaming_channel_name, (app as MyApplication).rtcEngine.channel)
        var service = shadowOf(app).nextStartedService
        // Skips services that were started before OnClearFromRecentService.
        while (service.component?.className != OnClearFromRecentService::class.java.name) service = shadowOf(app).nextStartedService
        assertEquals(listed.streaming_channel_name, service.getStringExtra("streamingChannelName"))
    }

    @Test
    fun theCountdownTicksWithItsSound() {
        // Registered before the screen is set up, because the assertion below expects the player
        // to be PREPARED right after setup; MediaInfo(80, 0) gives an 80 ms sound with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.packageName + "/" + R.raw.countdown_tick),
            ShadowMediaPlayer.MediaInfo(80, 0))
        val screen = goLiveScreen().get()
        val player = shadowOf(screen.mediaPlayer!!)
        assertEquals(R.raw.countdown_tick, player.sourceResId)
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.state)
        podcastGoLive(screen)
        // 1050 ms is a little over one second. Because the sound lasts only 80 ms, the player may
        // already have finished, so both STARTED and PLAYBACK_COMPLETED are accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050))
        assertTrue(player.state == ShadowMediaPlayer.State.STARTED || player.state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
    }
}
