package video

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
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
import video.VideoStreamSupport.open
import video.VideoStreamSupport.openAsHost
import video.VideoStreamSupport.push
import video.VideoStreamSupport.startStream

@RunWith(RobolectricTestRunner::class)
class LiveVideoStreamTest {

    private val engine get() = (RuntimeEnvironment.getApplication() as MyApplication).rtcEngine

    @Test
    fun hostBroadcastsLocalVideoOnTheGrid() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = openAsHost(host, stream)
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, engine.clientRole)
        assertEquals(stream.getString("streaming_channel_name"), engine.channel)
        advance(600)
        val grid = screen.findViewById<VideoGridContainer>(R.id.live_video_grid_layout)
        assertEquals(1, grid.uidList.size)
        assertEquals(1, screen.broadcasters.size)
        // The stream is live on the server for the others.
        val other = newUser("viewer")
        assertEquals(1, callOn(other, "joinStreaming", stream).getInt("code"))
    }

    @Test
    fun viewerJoinsAfterTheStatusCheck() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        assertEquals(host.get("user_id").toString(), screen.streamerId)
        assertEquals(stream.getString("streaming_channel_name"), engine.channel)
        assertEquals(host.getString("username"), screen.findViewById<TextView>(R.id.streamerName).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.joinUserAttention).visibility)
    }

    @Test
    fun anEndedStreamClosesWithTheEndedToast() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        assertEquals(1, callOn(host, "endStreaming", stream).getInt("code"))
        signInApp(newUser("viewer"))
        val screen = open(VideoStreamSupport.viewerIntent(stream)).get()
        StubServer.waitFor { screen.isFinishing }
        assertEquals("The livestream has been ended", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCommentOfAnotherViewerIsPushedAndListed() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = openAsHost(host, stream)
        val viewer = newUser("viewer")
        callOn(viewer, "joinStreaming", stream)
        assertEquals(1, callOn(viewer, "commentStreaming", stream, JSONObject().put("comment", "hello there")).getInt("code"))
        StubServer.waitFor { screen.comments.size == 1 }
        assertEquals("hello there", screen.comments[0].comment)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.fadeRecyclerview).visibility)
    }

    @Test
    fun ownCommentIsSentAndShown() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        app.livestream.callbacks.VideoCommentSender(screen, screen, R.style.BottomSheetDialogStyle).submitComment("nice view")
        StubServer.waitFor { screen.comments.any { it.comment == "nice view" } }
    }

    @Test
    fun aHeartIsAddedAndTheLikesCounted() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        val hearts = screen.findViewById<HeartLayout>(R.id.heart_layout)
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
        val rose = app.util.Utils.getGifts(screen)[0]
        rose.gift_quantity = "1"
        screen.sendGift(arrayListOf(rose), host.getInt("user_id"), 0)
        StubServer.waitFor { ShadowDialog.getLatestDialog() is app.util.CustomView }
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
        assertEquals(reward.toString(), 1, reward.getInt("code"))
        val screen = joinAsViewer(stream, viewer)
        val balloon = app.util.Utils.getGifts(screen).first { it.gift_id == "2" }
        balloon.gift_quantity = "1"
        screen.sendGift(arrayListOf(balloon), host.getInt("user_id"), 5)
        StubServer.waitFor { screen.findViewById<TextView>(R.id.usernameGiftOne).text.toString() == viewer.getString("username") }
        assertEquals(balloon.gift_name, screen.findViewById<TextView>(R.id.commentGiftOne).text.toString())
        val balance = StubServer.call("getWalletBalance", JSONObject(), viewer.getString("auth_token"))
        assertEquals("5", balance.getJSONArray("data").getJSONObject(0).getString("total_coins"))
    }

    @Test
    fun buyingCoinsInTheStreamEndsUnpaid() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val viewer = newUser("viewer")
        val screen = joinAsViewer(stream, viewer)
        screen.showGiftSheet()
        screen.walletDialog!!.findViewById<View>(R.id.tvBuyCoins)!!.performClick()
        StubServer.waitFor { ShadowDialog.getLatestDialog() is app.dialog.CoinSelectDialog }
        val packages = StubServer.call("getMoneyToCoinsRelation", JSONObject(), viewer.getString("auth_token")).getJSONArray("data")
        val pkg = com.google.gson.Gson().fromJson(packages.getJSONObject(0).toString(), com.zennevan.Model.MoneyToCoinRelationModel::class.java)
        (ShadowDialog.getLatestDialog() as app.dialog.CoinSelectDialog).onCoinSelected(pkg)
        (ShadowDialog.getLatestDialog() as app.dialog.PaymentMethodSheet).onPaymentMethodSelected("1")
        val card = ShadowDialog.getLatestDialog() as app.dialog.CardPaymentDialog
        assertTrue(card.isShowing)
        card.payWithSavedCard("1", "1", "1234", pkg)
        StubServer.waitFor { !card.isShowing }
        assertEquals("Card not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun giftTiersPickTheEffect() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = openAsHost(host, stream)
        val bulb = screen.findViewById<GifImageView>(R.id.lightBulbEffect)
        val konfetti = screen.findViewById<nl.dionsegijn.konfetti.KonfettiView>(R.id.viewKonfetti)
        val name = screen.findViewById<TextView>(R.id.commentGiftOne)
        // Each gift is shown at once (the banner is free); the effect is read before the clock runs.
        // 50 x 2 = 100: the banner only.
        screen.onMessageReceived(push("giftReceived", gift(host, "50", "2", "a")), "response")
        assertEquals("a", name.text.toString())
        assertEquals(View.GONE, bulb.visibility)
        assertTrue(!konfetti.isActive())
        advance(10000)
        // 100 x 3 = 300: confetti.
        screen.onMessageReceived(push("giftReceived", gift(host, "100", "3", "b")), "response")
        assertEquals("b", name.text.toString())
        assertTrue(konfetti.isActive())
        assertEquals(View.GONE, bulb.visibility)
        advance(10000)
        konfetti.reset()
        // 300 x 2 = 600: the light bulb, hidden again after 5 s.
        screen.onMessageReceived(push("giftReceived", gift(host, "300", "2", "c")), "response")
        assertEquals("c", name.text.toString())
        assertEquals(View.VISIBLE, bulb.visibility)
        assertTrue(!konfetti.isActive())
        advance(10000)
        assertEquals(View.GONE, bulb.visibility)
        // 500 x 3 = 1500: both.
        screen.onMessageReceived(push("giftReceived", gift(host, "500", "3", "d")), "response")
        assertEquals("d", name.text.toString())
        assertEquals(View.VISIBLE, bulb.visibility)
        assertTrue(konfetti.isActive())
    }

    @Test
    fun twoQueuedGiftsAreBothShown() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = openAsHost(host, stream)
        val two = gift(host, "10", "1", "a")
        two.getJSONArray("gifts").put(JSONObject().put("gift_id", "2").put("gift_name", "b").put("gift_price", "10").put("gift_quantity", "1"))
        val name = screen.findViewById<TextView>(R.id.commentGiftOne)
        screen.onMessageReceived(push("giftReceived", two), "response")
        assertEquals("a", name.text.toString())
        advance(9100)
        // The sender's second gift is shown after the first (not dropped with it).
        assertEquals("b", name.text.toString())
        advance(9100)
        assertEquals(0, screen.giftsSent.size)
    }

    @Test
    fun theStreamerProfileSheetFollows() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, newUser("viewer"))
        screen.findViewById<View>(R.id.imgRoundProfile).performClick()
        StubServer.waitFor { ShadowDialog.getLatestDialog() is ProfileSheet }
        val sheet = ShadowDialog.getLatestDialog() as ProfileSheet
        sheet.findViewById<View>(R.id.followIcon)!!.performClick()
        StubServer.waitFor { callOn(host, "getProfile", stream).getJSONObject("data").getString("fans") == "1" }
    }

    @Test
    fun theViewersSheetListsTheViewers() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = openAsHost(host, stream)
        val viewer = newUser("viewer")
        callOn(viewer, "joinStreaming", stream)
        StubServer.waitFor { screen.viewers.size == 1 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewer5).visibility)
        screen.findViewById<View>(R.id.viewersLayout).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ViewerListDialog)
    }

    @Test
    fun aJoinRequestShowsThePopupOnTheHost() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = openAsHost(host, stream)
        val viewer = newUser("viewer")
        callOn(viewer, "joinStreaming", stream)
        assertEquals(1, callOn(viewer, "sendStreamingRequest", stream).getInt("code"))
        StubServer.waitFor { screen.popupWindow != null }
        assertTrue(com.zennevan.livestream.ui.LiveVideoStreamActivity.isConnecting)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewImgRequest).visibility)
    }

    @Test
    fun anInvitationIsRejectedAfterSixtySeconds() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val viewer = newUser("viewer")
        val screen = joinAsViewer(stream, viewer)
        val sent = callOn(host, "sendStreamingInvitation", stream, JSONObject().put("user_id", viewer.get("user_id")))
        assertEquals(sent.toString(), 1, sent.getInt("code"))
        StubServer.waitFor { screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility == View.VISIBLE }
        advance(61000)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.mainLayoutRequestArrived).visibility)
        // The automatic rejectStreamingInvitation has removed the invitation on the server.
        Thread.sleep(1000)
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
        screen.findViewById<View>(R.id.acceptRequest).performClick()
        StubServer.waitFor { screen.broadcasters.size == 2 }
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, screen.userRole)
    }

    @Test
    fun endingTheStreamOpensTheSummary() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = openAsHost(host, stream)
        screen.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubServer.waitFor { screen.isFinishing }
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
        val stream = startStream(host)
        openAsHost(host, stream)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(com.zennevan.service.OnClearFromRecentService::class.java.name, started.component!!.className)
        val service = org.robolectric.Robolectric.buildService(com.zennevan.service.OnClearFromRecentService::class.java, started)
            .create().startCommand(0, 1).get()
        service.onTaskRemoved(null)
        val viewer = newUser("viewer")
        StubServer.waitFor { callOn(viewer, "joinStreaming", stream).getInt("code") == 0 }
    }

    @Test
    fun theEngineReconnectRejoinsTheStreamAfterHalfASecond() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        signInApp(host)
        // The host's screen on a new connection: not in the stream's room yet.
        val screen = open(VideoStreamSupport.hostIntent(stream)).get()
        screen.onRejoinChannelSuccess(0, host.getInt("user_id"))
        advance(600)
        StubServer.waitFor { org.robolectric.shadows.ShadowLog.getLogsForTag("LiveApp == ").any { it.msg == "Reconnected" } }
        val viewer = newUser("viewer")
        callOn(viewer, "joinStreaming", stream)
        callOn(viewer, "commentStreaming", stream, JSONObject().put("comment", "back again"))
        StubServer.waitFor { screen.comments.any { it.comment == "back again" } }
    }

    private fun gift(sender: JSONObject, price: String, quantity: String, name: String): JSONObject = JSONObject()
        .put("gender", 0).put("streamer_id", sender.get("user_id").toString()).put("user_id", 99)
        .put("username", "fan").put("thumb_profile_picture", "").put("no_of_blessings", "0")
        .put("gifts", JSONArray().put(JSONObject().put("gift_id", "1").put("gift_name", name)
            .put("gift_price", price).put("gift_quantity", quantity)))
}
