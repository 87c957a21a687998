/*
 * Robolectric tests of the audio stream screen itself: a host going live, a viewer joining and
 * leaving, an ended stream, comments and hearts, co-host invitations and removal, mic switching,
 * the end summary, and opening from a notification. Each test starts the stub server and makes
 * users. A stream is started either by the screen from the host intent or beforehand through
 * startStream, and the screen is built through AudioStreamSupport. Host actions often go through
 * hostCall on the host's own connection. The tests then wait with StubServer.waitFor until the
 * screen, the server or the application's RTC engine, read through engine, agrees.
 */
package audio

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import audio.AudioStreamSupport.hostCall
import audio.AudioStreamSupport.joinAsViewer
import audio.AudioStreamSupport.open
import audio.AudioStreamSupport.startStream
import com.zennevan.R
import com.zennevan.StreamingSummaryActivity
import com.zennevan.app.MyApplication
import com.zennevan.service.OnClearFromRecentService
import io.agora.rtc.Constants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.StubServer
import support.StubServer.newUser
import support.StubServer.signInApp

@RunWith(RobolectricTestRunner::class)
class LiveAudioStreamTest {

    /**
     * A getter, so each read returns the engine of the current test's application.
     */
    private val engine get() = (RuntimeEnvironment.getApplication() as MyApplication).rtcEngine

    @Test
    fun hostGoesLiveOnTheFirstSeatAndStartsTheLeaveService() {
        StubServer.start()
        val host = newUser("host")
        // One fan: the start reply's count shows.
        assertEquals(1, StubServer.call(newUser("fan"), "followUnfollowUser",
            JSONObject().put("followed_user_id", host.get("user_id")).put("is_follow", "1")).getInt("code"))
        // Signs in as the host only after the fan's follow, so the app's session belongs to the
        // host when the screen opens.
        signInApp(host)
        val screen = open(AudioStreamSupport.hostIntent(AudioStreamSupport.goLiveData())).get()
        // streamingId stays 0 until the start call's reply arrives.
        StubServer.waitFor { screen.streamingId != 0 }
        assertEquals(host.get("user_id").toString(), screen.mainBroadcasterId)
        // the channel the start reply named
        assertTrue(screen.channelName.isNotEmpty())
        assertEquals(screen.channelName, engine.channel)
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, engine.clientRole)
        // The "1" comes from the fan's follow made above.
        assertEquals("1", screen.findViewById<AppCompatTextView>(R.id.tvFollowersCount).text.toString())
        // The first started service must be OnClearFromRecentService, and its isBroadcaster flag
        // must be true for a host.
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(OnClearFromRecentService::class.java.name, service.component!!.className)
        assertTrue(OnClearFromRecentService.isBroadcaster)
        // One broadcaster: the big seat, the request icon for the host.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.singleBroadcaster).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.imgRequest).visibility)
    }

    @Test
    fun viewerJoinsALiveStreamAndLeavesWithBack() {
        StubServer.start()
        val host = newUser("host")
        // The host's stream is live on the server before the viewer opens it.
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, newUser("viewer"))
        assertEquals(host.get("user_id").toString(), screen.mainBroadcasterId)
        assertEquals(stream.getString("streaming_channel_name"), engine.channel)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.joinUserAttention).visibility)
        // The wait is needed because the screen may finish only after its leave handling has run.
        screen.onBackPressed()
        StubServer.waitFor { screen.isFinishing }
    }

    @Test
    fun anEndedStreamIsClosedWithAMessage() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        // The stream is ended before the viewer opens it, so the screen's join finds it over and
        // closes itself with the toast.
        assertEquals(1, hostCall(host, "endStreaming", stream).getInt("code"))
        signInApp(newUser("viewer"))
        val screen = open(AudioStreamSupport.viewerIntent(stream, host.get("user_id"))).get()
        StubServer.waitFor { screen.isFinishing }
        assertEquals("The voice chat has been ended", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun commentsAndHeartsShowOnTheScreen() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, newUser("viewer"))
        screen.findViewById<View>(R.id.addcomment).performClick()
        // The newest dialog is the comment sheet that the tap opened.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.comment).setText("hello there")
        sheet.findViewById<View>(R.id.sendComment).performClick()
        StubServer.waitFor { screen.comments.any { it.comment == "hello there" } }
        screen.findViewById<View>(R.id.heart).performClick()
        // One tap of the heart raises the count from nothing to "1".
        StubServer.waitFor { screen.findViewById<TextView>(R.id.tvHearts).text.toString() == "1" }
    }

    @Test
    fun invitedViewerTakesASeatSwitchesTheMicAndLeaves() {
        StubServer.start()
        val host = newUser("host")
        val viewer = newUser("viewer")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, viewer)
        // The host invites the viewer by user_id, and the invitation reaches the screen as the
        // request-arrived panel, which names the host.
        assertEquals(1, hostCall(host, "sendStreamingInvitation", stream, JSONObject().put("user_id", viewer.get("user_id"))).getInt("code"))
        StubServer.waitFor { screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility == View.VISIBLE }
        assertTrue(screen.findViewById<TextView>(R.id.nameReuest).text.toString().contains(host.getString("username")))
        // Accepting seats the viewer: its role and the engine's role both become broadcaster, and
        // a second seat appears.
        screen.findViewById<View>(R.id.acceptRequest).performClick()
        StubServer.waitFor { screen.userRole == Constants.CLIENT_ROLE_BROADCASTER && screen.broadcasters.size == 2 }
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, engine.clientRole)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.multiBroadcasters).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility)
        // The co-host's own seat is the second one: switching its mic mutes the local stream.
        screen.findViewById<View>(R.id.audioBtn2).performClick()
        // The seat's is_mic_on turns 0 and the engine mutes local audio, so the server's state and
        // the engine agree.
        StubServer.waitFor { screen.broadcasters.size == 2 && screen.broadcasters[1].is_mic_on == 0 }
        assertTrue(engine.isLocalAudioMuted)
        // Closing leaves the seat and the screen.
        screen.findViewById<View>(R.id.closeBtn).performClick()
        StubServer.waitFor { screen.isFinishing }
        // An empty streamers list shows that the co-host's seat is gone on the server.
        assertEquals(0, hostCall(host, "getStreamersList", stream).getJSONArray("data").length())
    }

    @Test
    fun aCoHostTheHostRemovesGoesBackToTheAudience() {
        StubServer.start()
        val host = newUser("host")
        val viewer = newUser("viewer")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, viewer)
        hostCall(host, "sendStreamingInvitation", stream, JSONObject().put("user_id", viewer.get("user_id")))
        StubServer.waitFor { screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.acceptRequest).performClick()
        StubServer.waitFor { screen.userRole == Constants.CLIENT_ROLE_BROADCASTER && screen.broadcasters.size == 2 }
        // The host removes the co-host on the server; the viewer's screen has to follow through
        // its own updates.
        assertEquals(1, hostCall(host, "removeBroadcaster", stream, JSONObject().put("user_id", viewer.get("user_id"))).getInt("code"))
        // The seat is freed on the server and the viewer listens on.
        StubServer.waitFor { hostCall(host, "getStreamersList", stream).getJSONArray("data").length() == 0 }
        StubServer.waitFor { screen.broadcasters.size == 1 }
        // The viewer returns to the audience role on both the screen and the engine, stays on the
        // screen, and sees the request button again.
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, screen.userRole)
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, engine.clientRole)
        assertFalse(screen.isFinishing)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.imgRequest).visibility)
    }

    @Test
    fun anUnansweredInvitationIsRejectedAfterSixtySeconds() {
        StubServer.start()
        val host = newUser("host")
        val viewer = newUser("viewer")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, viewer)
        val invitation = hostCall(host, "sendStreamingInvitation", stream, JSONObject().put("user_id", viewer.get("user_id")))
        StubServer.waitFor { screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility == View.VISIBLE }
        // 61 seconds of looper time pass the sixty-second limit by one, so the panel's timeout has
        // fired.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility)
        // Rejected on the server: accepting it now fails.
        StubServer.waitFor {
            StubServer.call("acceptStreamingInvitation", JSONObject().put("streaming_id", "" + stream.get("streaming_id"))
                .put("streaming_invitations_id", invitation.getJSONObject("data").get("streaming_invitations_id")), viewer.getString("auth_token"))
                .getInt("code") == 0
        }
    }

    @Test
    fun theHostSwitchingACoHostsMicMutesItOnTheCoHostsScreen() {
        StubServer.start()
        val host = newUser("host")
        val viewer = newUser("viewer")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, viewer)
        hostCall(host, "sendStreamingInvitation", stream, JSONObject().put("user_id", viewer.get("user_id")))
        StubServer.waitFor { screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.acceptRequest).performClick()
        StubServer.waitFor { screen.userRole == Constants.CLIENT_ROLE_BROADCASTER && screen.broadcasters.size == 2 }
        // The engine starts unmuted, so a later mute can only come from the host's call.
        assertFalse(engine.isLocalAudioMuted)
        // is_mic_on 0 with the viewer's user_id asks the server to mute that co-host.
        val muted = hostCall(host, "muteUnmuteMic", stream, JSONObject().put("user_id", viewer.get("user_id")).put("is_mic_on", 0))
        assertEquals(1, muted.getInt("code"))
        StubServer.waitFor { engine.isLocalAudioMuted }
    }

    @Test
    fun theHostEndsTheStreamAndSeesTheSummary() {
        StubServer.start()
        val host = newUser("host")
        signInApp(host)
        val screen = open(AudioStreamSupport.hostIntent(AudioStreamSupport.goLiveData())).get()
        StubServer.waitFor { screen.streamingId != 0 }
        // On the host's screen, back ends the stream and starts the summary screen with the host's
        // name.
        screen.onBackPressed()
        StubServer.waitFor { screen.isFinishing }
        val summary = shadowOf(screen).nextStartedActivity
        assertNotNull(summary)
        assertEquals(StreamingSummaryActivity::class.java.name, summary.component!!.className)
        assertEquals(host.getString("username"), summary.getStringExtra("userName"))
    }

    @Test
    fun aLiveNotificationTappedAtStartOpensAndJoinsTheAudioStream() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        signInApp(newUser("viewer"))
        // The notification data for an audio stream: streaming_type "2" and the channel from the
        // start reply.
        val data = JSONObject().put("streaming_type", "2").put("streaming_id", stream.getInt("streaming_id"))
            .put("streamer_id", host.getInt("user_id")).put("streaming_channel_name", stream.getString("streaming_channel_name"))
            .put("streaming_mode_type", 2)
        // The splash screen receives the notification as a JSON string under notificationJson,
        // with notify_type "2" and the stream data nested inside as a string.
        val start = android.content.Intent(RuntimeEnvironment.getApplication(), com.zennevan.SplashActivity::class.java)
            .putExtra("isFromNotification", true)
            .putExtra("notificationJson", JSONObject().put("notify_type", "2").put("notification_data", data.toString()).toString())
        val splash = org.robolectric.Robolectric.buildActivity(com.zennevan.SplashActivity::class.java, start).setup().get()
        // Advances the looper three seconds before reading which activity the splash screen
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(com.zennevan.livestream.ui.LiveAudioStreamActivity::class.java.name, next.component!!.className)
        val screen = org.robolectric.Robolectric.buildActivity(com.zennevan.livestream.ui.LiveAudioStreamActivity::class.java, next).setup().get()
        // The streamer's name is only checked once the seats have arrived.
        StubServer.waitFor { screen.broadcasters.size > 0 }
        assertEquals(host.getString("username"), screen.findViewById<TextView>(R.id.streamerName).text.toString())
        // Opened from a notification: leaving goes back to the dashboard.
        screen.onBackPressed()
        StubServer.waitFor { screen.isFinishing }
        assertEquals(com.zennevan.DashBoardActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
