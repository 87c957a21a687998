/*
 * Tests the live video screen from both sides against the stub server and the application's RTC
 * engine. goLive puts a host on the screen as broadcaster, startStream only opens a stream on the
 * server, and joinAsViewer opens the screen as another user. Other users act through callOn on
 * their own connections, and the pushes they cause reach the screen on socket threads. Each check
 * therefore waits with StubServer.waitFor, advance or showNext. The tests cover comments, hearts,
 * gifts and their effects, the profile sheet, co-hosting by request or invitation, and ending a
 * stream.
 */
package video

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dialog.ViewerListDialog
import app.livestream.callbacks.ProfileSheet
import com.zennevan.R
import com.zennevan.StreamingSummaryActivity
import com.zennevan.app.MyApplication
import com.zennevan.livestream.ui.VideoGridContainer
import io.agora.rtc.Constants
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pl.droidsonroids.gif.GifImageView
import support.StubServer
import support.StubServer.newUser
import support.StubServer.signInApp
import tyrantgit.widget.HeartLayout
import video.VideoStreamSupport.advance
import video.VideoStreamSupport.callOn
import video.VideoStreamSupport.joinAsViewer
import video.VideoStreamSupport.clickMenuItem
import video.VideoStreamSupport.goLive
import video.VideoStreamSupport.open
import video.VideoStreamSupport.startStream
import wallet.WalletSupport.buyOnPlay

@RunWith(RobolectricTestRunner::class)
class LiveVideoStreamTest {

    /**
     * A getter, so each read takes the application's current rtcEngine rather than one captured
     * when the test class was built.
     */
    private val engine get() = (RuntimeEnvironment.getApplication() as MyApplication).rtcEngine

    @Test
    fun hostBroadcastsLocalVideoOnTheGrid() {
        StubServer.start()
        val host = newUser("host")
        val (screen, stream) = goLive(host)
        // goLive leaves the engine in the broadcaster role on the channel named by the stream's
        // streaming_channel_name.
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, engine.clientRole)
        assertEquals(stream.getString("streaming_channel_name"), engine.channel)
        // After 600 ms on the clock, the grid has one tile and the screen one broadcaster: the
        // host alone.
        advance(600)
        val grid = screen.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)
        assertEquals(1, grid.uidList.size)
        assertEquals(1, screen.broadcasters.size)
        // The stream is live on the server for the others.
        val other = newUser("viewer")
        // A code of 1 for another user's join shows the server treats the stream as live.
        assertEquals(1, callOn(other, "joinStreaming", stream).getInt("code"))
    }

    @Test
    fun viewerJoinsAfterTheStatusCheck() {
        StubServer.start()
        val host = newUser("host")
        // startStream makes the stream live on the server only; the host never opens a screen in
        // this test.
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        // streamerId is compared with the host's user_id as a string.
        assertEquals(host.get("user_id").toString(), screen.streamerId)
        assertEquals(stream.getString("streaming_channel_name"), engine.channel)
        assertEquals(host.getString("username"), screen.findViewById<TextView>(R.id.streamerName).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.joinUserAttention).visibility)
        // The host's video has its tile, from the join reply's broadcasters.
        assertTrue(screen.findViewById<VideoGridContainer>(R.id.live_video_grid_layout).uidList.contains(host.getInt("user_id")))
    }

    @Test
    fun anEndedStreamClosesWithTheEndedToast() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        // The stream is ended on the server before any viewer opens it.
        assertEquals(1, callOn(host, "endStreaming", stream).getInt("code"))
        // signInApp drops the app's socket manager and stores the viewer's session, so the screen
        // connects as this viewer.
        signInApp(newUser("viewer"))
        val screen = open(VideoStreamSupport.viewerIntent(stream)).get()
        // The screen finds the stream ended and finishes with the ended toast; waitFor gives up
        // after 10 s.
        StubServer.waitFor { screen.isFinishing }
        assertEquals("The livestream has been ended", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ownCommentIsSentAndShown() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        // The comment button opens a dialog, and getLatestDialog takes it as the comment sheet.
        screen.findViewById<View>(R.id.addcomment).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<AppCompatEditText>(R.id.comment).setText("nice view")
        sheet.findViewById<AppCompatButton>(R.id.sendComment).performClick()
        // The comment enters the screen's list only after a server round trip, so the test waits
        // for it.
        StubServer.waitFor { screen.comments.any { it.comment == "nice view" } }
    }

    @Test
    fun aHeartIsAddedAndTheLikesCounted() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        val hearts = screen.findViewById<HeartLayout>(R.id.heart_layout)
        // One tap adds exactly one heart to the HeartLayout and makes the counter read "1".
        screen.findViewById<View>(R.id.heart).performClick()
        StubServer.waitFor { hearts.heartCount == 1 }
        assertEquals("1", screen.findViewById<AppCompatTextView>(R.id.tvHearts).text.toString())
    }

    @Test
    fun aGiftWithTooFewCoinsIsRefused() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        // A new viewer's balance reads "0", so sending the first gift in the app's list is refused
        // with a toast, and giftsSent stays empty.
        sendFromTheGiftSheet(screen, app.util.Utils.getGifts(screen)[0].gift_name, "0")
        assertEquals("Insufficient funds", ShadowToast.getTextOfLatestToast())
        assertEquals(0, screen.giftsSent.size)
    }

    @Test
    fun aGiftIsSentAndItsCoinsTaken() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val viewer = newUser("viewer")
        // The login reward of day 1 gives 10 coins.
        val reward = StubServer.call("claimLoginReward", JSONObject().put("login_day", "1"), viewer.getString("auth_token"))
        // The reply's text is the assertion message, so a failure shows what the server answered.
        assertEquals(reward.toString(), 1, reward.getInt("code"))
        val screen = joinAsViewer(stream, viewer)
        // The balance goes from 10 to 5 below, so this gift (gift_id "2") takes 5 coins.
        val balloon = app.util.Utils.getGifts(screen).first { it.gift_id == "2" }
        sendFromTheGiftSheet(screen, balloon.gift_name, "10")
        // The first gift banner row shows the sender's username, and then the gift's name.
        StubServer.waitFor { screen.findViewById<TextView>(R.id.usernameGiftOne).text.toString() == viewer.getString("username") }
        assertEquals(balloon.gift_name, screen.findViewById<TextView>(R.id.commentGiftOne).text.toString())
        val balance = StubServer.call("getWalletBalance", JSONObject(), viewer.getString("auth_token"))
        assertEquals("5", balance.getJSONArray("data").getJSONObject(0).getString("total_coins"))
    }

    @Test
    fun giftTiersPickTheEffect() {
        StubServer.start()
        val host = newUser("host")
        val (screen, stream) = goLive(host)
        val fan = newUser("fan")
        // The four gifts below cost 100 + 300 + 600 + 1500 = 2500 coins together; the fan buys
        // coins_1000 three times to fund them.
        repeat(3) { buyOnPlay(fan, "coins_1000") }
        val bulb = screen.findViewById<GifImageView>(R.id.lightBulbEffect)
        val konfetti = screen.findViewById<nl.dionsegijn.konfetti.KonfettiView>(R.id.viewKonfetti)
        val name = screen.findViewById<TextView>(R.id.commentGiftOne)
        // The fan sends each gift once the last banner has gone; the effect is read before the clock runs.
        // 50 x 2 = 100: the banner only.
        sendGift(fan, stream, gift("50", "2", "a"))
        // showNext stops at the task that puts the name up, so the bulb and confetti are read in
        // the state that gift left them.
        showNext { name.text.toString() == "a" }
        assertEquals(View.GONE, bulb.visibility)
        assertTrue(!konfetti.isActive())
        // 10 s on the clock lets the banner's 9 s fade finish, so the next gift is shown at once.
        advance(10000)
        // 100 x 3 = 300: confetti.
        sendGift(fan, stream, gift("100", "3", "b"))
        showNext { name.text.toString() == "b" }
        assertTrue(konfetti.isActive())
        assertEquals(View.GONE, bulb.visibility)
        advance(10000)
        // Stops the confetti so the next gift's checks start from an inactive view.
        konfetti.reset()
        // 300 x 2 = 600: the light bulb, hidden again after 5 s.
        sendGift(fan, stream, gift("300", "2", "c"))
        showNext { name.text.toString() == "c" }
        assertEquals(View.VISIBLE, bulb.visibility)
        assertTrue(!konfetti.isActive())
        advance(10000)
        // After the 10 s the bulb is gone again, because its 5 s hide has run.
        assertEquals(View.GONE, bulb.visibility)
        // 500 x 3 = 1500: both.
        sendGift(fan, stream, gift("500", "3", "d"))
        showNext { name.text.toString() == "d" }
        assertEquals(View.VISIBLE, bulb.visibility)
        assertTrue(konfetti.isActive())
    }

    @Test
    fun twoQueuedGiftsAreBothShown() {
        StubServer.start()
        val host = newUser("host")
        val (screen, stream) = goLive(host)
        val fan = newUser("fan")
        // A single coins_100 buy funds the two gifts of 10 x 1, 20 coins in all.
        buyOnPlay(fan, "coins_100")
        val name = screen.findViewById<TextView>(R.id.commentGiftOne)
        // Both gifts go in one sendGift call. The second gets gift_id "2", so the two also differ
        // by id.
        sendGift(fan, stream, gift("10", "1", "a"), gift("10", "1", "b").put("gift_id", "2"))
        showNext { name.text.toString() == "a" }
        // 9100 ms passes the first banner's 9 s fade, after which the queued second gift is on the
        // banner.
        advance(9100)
        // The sender's second gift is shown after the first (not dropped with it).
        assertEquals("b", name.text.toString())
        advance(9100)
        // After the second banner's 9100 ms, the screen's list of sent gifts is empty.
        assertEquals(0, screen.giftsSent.size)
    }

    @Test
    fun theStreamerProfileSheetFollows() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        // Tapping the streamer's picture shows a ProfileSheet once the profile has loaded.
        screen.findViewById<View>(R.id.imgRoundProfile).performClick()
        StubServer.waitFor { ShadowDialog.getLatestDialog() is ProfileSheet }
        val sheet = ShadowDialog.getLatestDialog() as ProfileSheet
        sheet.findViewById<View>(R.id.followIcon)!!.performClick()
        // Polls the host's profile on the server until fans reads "1", so the follow is checked
        // where it is stored.
        StubServer.waitFor { callOn(host, "getProfile", stream).getJSONObject("data").getString("fans") == "1" }
    }

    @Test
    fun blockingTheStreamerFromTheProfileSheetClosesTheStream() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        screen.findViewById<View>(R.id.imgRoundProfile).performClick()
        StubServer.waitFor { ShadowDialog.getLatestDialog() is ProfileSheet }
        (ShadowDialog.getLatestDialog() as ProfileSheet).findViewById<View>(R.id.more)!!.performClick()
        // The more button opens a menu, and clickMenuItem taps its block item.
        clickMenuItem(R.id.block)
        // Blocking the streamer finishes the viewer's screen, with the success toast.
        StubServer.waitFor { screen.isFinishing }
        assertEquals("User blocked successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theViewersSheetListsTheViewers() {
        StubServer.start()
        val host = newUser("host")
        val (screen, stream) = goLive(host)
        val viewer = newUser("viewer")
        callOn(viewer, "joinStreaming", stream)
        // The join push adds the viewer to the host screen's list, and with one viewer the view
        // with id viewer5 is visible.
        StubServer.waitFor { screen.viewers.size == 1 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewer5).visibility)
        screen.findViewById<View>(R.id.viewersLayout).performClick()
        // Tapping the viewers' row opens ViewerListDialog at once, with no wait.
        assertTrue(ShadowDialog.getLatestDialog() is ViewerListDialog)
    }

    @Test
    fun anAcceptedJoinRequestGivesTheHostTheCoHostsTile() {
        StubServer.start()
        val host = newUser("host")
        val (screen, stream) = goLive(host)
        val viewer = newUser("viewer")
        callOn(viewer, "joinStreaming", stream)
        // The viewer joins before asking to broadcast, and the request reaches the host's screen
        // as a push.
        assertEquals(1, callOn(viewer, "sendStreamingRequest", stream).getInt("code"))
        // The request shows a popup on the host's screen, sets the screen class's isConnecting and
        // shows the request badge.
        StubServer.waitFor { screen.popupWindow != null }
        assertTrue(com.zennevan.livestream.ui.LiveVideoStreamActivity.isConnecting)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewImgRequest).visibility)
        // The host accepts in the requests sheet; the viewer takes the seat (broadcastersUpdated).
        screen.findViewById<View>(R.id.imgRequest).performClick()
        // The tap on imgRequest sets joinRequestDialog, whose request list fills from the server
        // afterwards.
        val requests = screen.joinRequestDialog!!
        StubServer.waitFor { requests.joinRequests.size == 1 }
        val list = requests.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The list is laid out first so that row 0 has a view holder to tap.
        VideoStreamSupport.layout(list, 600)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgAccept).performClick()
        // Polls joinBroadcasting for the viewer until the server answers with code 1, after the
        // host's accept.
        StubServer.waitFor { callOn(viewer, "joinBroadcasting", stream).getInt("code") == 1 }
        val grid = screen.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)
        // The host's grid then gains a tile for the viewer's user_id.
        StubServer.waitFor { grid.uidList.contains(viewer.getInt("user_id")) }
    }

    @Test
    fun anInvitationIsRejectedAfterSixtySeconds() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val viewer = newUser("viewer")
        val screen = joinAsViewer(stream, viewer)
        // The host invites the viewer by user_id, and the invitation reaches the viewer's screen
        // as a push.
        val sent = callOn(host, "sendStreamingInvitation", stream, JSONObject().put("user_id", viewer.get("user_id")))
        assertEquals(sent.toString(), 1, sent.getInt("code"))
        StubServer.waitFor { screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility == View.VISIBLE }
        // 61 s on the clock passes the 60 s limit: the invitation panel hides and the screen
        // rejects the invitation on its own.
        advance(61000)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility)
        // The automatic rejectStreamingInvitation has removed the invitation on the server.
        Thread.sleep(1000)
        // invitationId is the id the screen kept from the invitation, and accepting it now is
        // refused.
        val invitation = JSONObject().put("streaming_invitations_id", screen.invitationId)
        val accepted = callOn(viewer, "acceptStreamingInvitation", stream, invitation)
        assertEquals("Invitation not found", accepted.getString("message"))
    }

    @Test
    fun anAcceptedInvitationMakesACoHost() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val viewer = newUser("viewer")
        val screen = joinAsViewer(stream, viewer)
        callOn(host, "sendStreamingInvitation", stream, JSONObject().put("user_id", viewer.get("user_id")))
        StubServer.waitFor { screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility == View.VISIBLE }
        // Accepting makes the viewer a broadcaster, so the screen ends up holding two
        // broadcasters, the host and the viewer.
        screen.findViewById<View>(R.id.acceptRequest).performClick()
        StubServer.waitFor { screen.broadcasters.size == 2 }
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, screen.userRole)
    }

    @Test
    fun endingTheStreamOpensTheSummary() {
        StubServer.start()
        val host = newUser("host")
        val (screen, stream) = goLive(host)
        // Back on the host's screen asks for confirmation in an AlertDialog, and its positive
        // button ends the stream.
        screen.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubServer.waitFor { screen.isFinishing }
        // Once finishing, the screen has started StreamingSummaryActivity with the host's username
        // and the stream data as JSON that holds total_time.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(StreamingSummaryActivity::class.java.name, next.component!!.className)
        assertEquals(host.getString("username"), next.getStringExtra("userName"))
        assertNotNull(JSONObject(next.getStringExtra("streamingData")!!).getString("total_time"))
    }

    @Test
    fun viewersGetTheEndedToastWhenTheHostEnds() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        callOn(host, "endStreaming", stream)
        StubServer.waitFor { screen.isFinishing }
        assertEquals("The livestream by streamer has now ended", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun swipingTheAppAwayEndsTheHostsStream() {
        StubServer.start()
        val host = newUser("host")
        val (_, stream) = goLive(host)
        // Pops the application's started services one by one until it reaches
        // OnClearFromRecentService, which goLive is expected to have started.
        var started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        while (started.component!!.className != com.zennevan.service.OnClearFromRecentService::class.java.name) {
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        }
        // The service is built from that recorded intent, created, started, and then told its task
        // was removed, as happens when the app is swiped from recents.
        val service = org.robolectric.Robolectric.buildService(com.zennevan.service.OnClearFromRecentService::class.java, started)
            .create().startCommand(0, 1).get()
        service.onTaskRemoved(null)
        val viewer = newUser("viewer")
        // The host's stream gets ended on the server, which shows as a fresh viewer's
        // joinStreaming answering code 0.
        StubServer.waitFor { callOn(viewer, "joinStreaming", stream).getInt("code") == 0 }
    }

    @Test
    fun theEngineReconnectRejoinsTheStreamAfterHalfASecond() {
        StubServer.start()
        val host = newUser("host")
        val (screen, _) = goLive(host)
        // The engine (its event handler) reports the host back in the channel.
        (RuntimeEnvironment.getApplication() as MyApplication).pluginRegistry
            .onRejoinChannelSuccess(screen.channelName, host.getInt("user_id"), 0)
        // 600 ms passes the half-second delay, after which the screen rejoins the stream and logs
        // Reconnected under its tag.
        advance(600)
        StubServer.waitFor { org.robolectric.shadows.ShadowLog.getLogsForTag("LiveApp == ").any { it.msg == "Reconnected" } }
    }

    /** The viewer opens the gift sheet, taps the gift's tile on its first page and sends it. */
    private fun sendFromTheGiftSheet(screen: com.zennevan.livestream.ui.LiveVideoStreamActivity, name: String, balance: String) {
        // The gift button opens the screen's walletDialog, whose balance text is set once the
        // server's balance reply is in.
        screen.findViewById<View>(R.id.gift).performClick()
        val sheet = screen.walletDialog!!
        StubServer.waitFor { sheet.findViewById<TextView>(R.id.tvCointBalance).text.toString() == balance }
        advance(100) // a frame: the sheet's window lays its pages out
        // The pager's first child is the first page, and its grid's laid-out children are searched
        // for the tile whose gift name matches.
        val grid = sheet.findViewById<ViewPager>(R.id.giftViewPager)!!.getChildAt(0).findViewById<RecyclerView>(R.id.gridView)
        val tile = (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.giftName).text.toString() == name }
        tile.findViewById<View>(R.id.mainLayout).performClick()
        sheet.findViewById<View>(R.id.btnSend)!!.performClick()
    }

    /**
     * Runs the main looper's due tasks one at a time (the push comes in on the socket's thread)
     * until condition() holds: a whole idle() would also play the banner's 9 s fade to its end.
     */
    private fun showNext(condition: () -> Boolean) {
        // runOneTask runs only the next queued task, so the loop stops as soon as condition()
        // holds. While the queue is idle it sleeps 20 ms for the socket thread to post, and fails
        // after 10 s.
        val looper = shadowOf(android.os.Looper.getMainLooper())
        val until = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < until) { "not shown in 10 s" }
            if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
        }
    }

    /** The fan sends the host these gifts on the fan's own connection. */
    private fun sendGift(fan: JSONObject, stream: JSONObject, vararg gifts: JSONObject) {
        // All the gifts go as one JSONArray in a single sendGift call, and code 1 is required,
        // with the reply as the failure message.
        val reply = callOn(fan, "sendGift", stream, JSONObject().put("gifts", JSONArray(gifts.toList())))
        assertEquals(reply.toString(), 1, reply.getInt("code"))
    }

    /**
     * Every gift starts as gift_id "1", which a caller may override. Its name is what the banner's
     * gift line is matched against.
     */
    private fun gift(price: String, quantity: String, name: String): JSONObject = JSONObject()
        .put("gift_id", "1").put("gift_name", name).put("gift_price", price).put("gift_quantity", quantity)
}
