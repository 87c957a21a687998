package audio

import android.view.View
import android.widget.TextView
import audio.AudioStreamSupport.hostCall
import audio.AudioStreamSupport.joinAsViewer
import audio.AudioStreamSupport.open
import audio.AudioStreamSupport.startStream
import app.dialog.BaseChatSheet
import app.dialog.CoinSelectDialog
import app.dialog.PaymentMethodSheet
import app.dialog.ReportReasonDialog
import app.livestream.callbacks.AudioStreamCallbacks
import com.zennevan.Model.GiftModel
import com.zennevan.R
import io.agora.rtc.Constants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.StubServer
import support.StubServer.newUser
import support.StubServer.signInApp

@RunWith(RobolectricTestRunner::class)
class LiveAudioStreamJobsTest {

    private fun coinsOf(user: JSONObject): String =
        StubServer.call("getWalletBalance", JSONObject(), user.getString("auth_token"))
            .getJSONArray("data").getJSONObject(0).getString("total_coins")

    /** The day-one login reward: 10 coins. */
    private fun tenCoins(user: JSONObject) {
        assertEquals(1, StubServer.call("claimLoginReward", JSONObject().put("login_day", "1"), user.getString("auth_token")).getInt("code"))
    }

    private fun balloon() = GiftModel("2", "Balloons Single", "1", "5")

    @Test
    fun aGiftSentFromTheSheetIsPaidAndShown() {
        StubServer.start()
        val host = newUser("host")
        val viewer = newUser("viewer")
        tenCoins(viewer)
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, viewer)
        screen.findViewById<View>(R.id.gift).performClick()
        StubServer.waitFor { screen.walletDialog != null }
        screen.walletDialog!!.sendGifts(arrayListOf(balloon()), 5, 0)
        // The banner shows the gift (its fade runs at once under Robolectric, emptying the queue).
        StubServer.waitFor { screen.findViewById<TextView>(R.id.commentGiftOne).text.toString() == "Balloons Single" }
        StubServer.waitFor { screen.giftQueue.isEmpty() }
        assertEquals("5", coinsOf(viewer))
    }

    @Test
    fun aGiftWithoutCoinsIsRefusedAndAGiftFromOthersIsShown() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, newUser("viewer"))
        screen.sendGift(arrayListOf(balloon()), host.getInt("user_id"), 5)
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "You do not have enough coins to send this gift" }
        val sender = newUser("sender")
        tenCoins(sender)
        StubServer.call("joinStreaming", JSONObject().put("streaming_id", "" + stream.get("streaming_id")), sender.getString("auth_token"))
        assertEquals(1, StubServer.call("sendGift", JSONObject().put("streaming_id", "" + stream.get("streaming_id"))
            .put("receiver_id", host.get("user_id")).put("gifts", org.json.JSONArray().put(JSONObject().put("gift_id", "2")
                .put("gift_name", "Balloons Single").put("gift_price", "5").put("gift_quantity", "2"))), sender.getString("auth_token")).getInt("code"))
        StubServer.waitFor { screen.findViewById<TextView>(R.id.usernameGiftOne).text.toString() == sender.getString("username") }
        assertEquals("2", screen.findViewById<TextView>(R.id.tvGiftOneQty).text.toString())
        StubServer.waitFor { screen.findViewById<TextView>(R.id.tvRewards).text.toString() == "10" }
    }

    @Test
    fun buyingCoinsInTheStreamShowsThePackagesAndStaysUnpaid() {
        StubServer.start()
        val host = newUser("host")
        val viewer = newUser("viewer")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, viewer)
        screen.findViewById<View>(R.id.gift).performClick()
        StubServer.waitFor { screen.walletDialog != null }
        screen.walletDialog!!.onBuyCoins()
        StubServer.waitFor { ShadowDialog.getLatestDialog() is CoinSelectDialog }
        val coins = ShadowDialog.getLatestDialog() as CoinSelectDialog
        assertTrue(coins.coins.isNotEmpty())
        coins.onCoinSelected(coins.coins[0])
        StubServer.waitFor { ShadowDialog.getLatestDialog() is PaymentMethodSheet }
        (ShadowDialog.getLatestDialog() as PaymentMethodSheet).onPaymentMethodSelected("2")
        StubServer.waitFor { screen.selectedCoinPackage != null }
        // Google Play answers unavailable here: nothing is bought.
        Thread.sleep(500)
        StubServer.waitFor { true }
        assertEquals("0", coinsOf(viewer))
    }

    @Test
    fun theStreamerSheetFollowsReportsMessagesAndBlocks() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, newUser("viewer"))
        val hostId = host.get("user_id").toString()
        screen.findViewById<View>(R.id.imgRoundProfile).performClick()
        StubServer.waitFor { ShadowDialog.getLatestDialog() is AudioStreamCallbacks }
        val sheet = ShadowDialog.getLatestDialog() as AudioStreamCallbacks
        sheet.setFollowStatus(hostId, "1")
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "Followed successfully" }
        sheet.report(hostId)
        StubServer.waitFor { ShadowDialog.getLatestDialog() is ReportReasonDialog }
        assertTrue(screen.reportReasons.isNotEmpty())
        (ShadowDialog.getLatestDialog() as ReportReasonDialog).onReasonSelected(screen.reportReasons[0].reportLiveStreamingReasonId, "spam")
        StubServer.waitFor { ShadowToast.shownToastCount() > 1 && ShadowToast.getTextOfLatestToast() != "Followed successfully" }
        // Opening the reasons again shows the same reasons once.
        val count = screen.reportReasons.size
        sheet.report(hostId)
        StubServer.waitFor { ShadowDialog.getLatestDialog() is ReportReasonDialog && ShadowDialog.getShownDialogs().size >= 3 }
        assertEquals(count, screen.reportReasons.size)
        sheet.sendMessage("", host.getString("username"), hostId)
        StubServer.waitFor { ShadowDialog.getLatestDialog() is BaseChatSheet }
        (ShadowDialog.getLatestDialog() as BaseChatSheet).onMessageSubmitted(hostId, "hello host")
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "Message sent" }
        sheet.block(hostId)
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "User blocked successfully" }
    }

    @Test
    fun viewersShowAsAvatarsAndInTheList() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, newUser("viewer"))
        val other = newUser("other")
        StubServer.call("joinStreaming", JSONObject().put("streaming_id", "" + stream.get("streaming_id")), other.getString("auth_token"))
        StubServer.waitFor { screen.viewers.size == 2 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewer4).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewer5).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.viewer3).visibility)
        assertEquals("2", screen.findViewById<TextView>(R.id.tvViewersCount).text.toString())
        screen.findViewById<View>(R.id.viewersLayout).performClick()
        StubServer.waitFor { screen.streamData.size == 2 }
        assertTrue(screen.streamData.any { it.username == other.getString("username") })
    }

    @Test
    fun aRequestAcceptedByTheHostSeatsTheViewer() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, newUser("viewer"))
        screen.findViewById<View>(R.id.imgRequest).performClick()
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "Request sent" }
        val requests = hostCall(host, "getStreamingRequests", stream).getJSONArray("data")
        assertEquals(1, requests.length())
        assertEquals(1, hostCall(host, "acceptStreamingRequest", stream,
            JSONObject().put("streaming_requests_id", requests.getJSONObject(0).get("streaming_requests_id"))).getInt("code"))
        StubServer.waitFor { screen.userRole == Constants.CLIENT_ROLE_BROADCASTER && screen.broadcasters.size == 2 }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.imgRequest).visibility)
    }

    @Test
    fun theHostSeesPendingRequestsAndAcceptsThem() {
        StubServer.start()
        val host = newUser("host")
        signInApp(host)
        val data = AudioStreamSupport.goLiveData()
        val screen = open(AudioStreamSupport.hostIntent(data)).get()
        StubServer.waitFor { screen.streamingId != 0 }
        val stream = JSONObject().put("streaming_id", screen.streamingId).put("streaming_channel_name", data.getString("streaming_channel_name"))
        val viewer = newUser("viewer")
        StubServer.call("joinStreaming", JSONObject().put("streaming_id", "" + screen.streamingId), viewer.getString("auth_token"))
        assertEquals(1, StubServer.call("sendStreamingRequest", JSONObject().put("streaming_id", "" + screen.streamingId), viewer.getString("auth_token")).getInt("code"))
        StubServer.waitFor { screen.findViewById<View>(R.id.viewImgRequestAudio).visibility == View.VISIBLE }
        assertTrue(screen.popupWindow != null)
        screen.findViewById<View>(R.id.imgRequest).performClick()
        StubServer.waitFor { screen.joinRequestsDialog?.joinRequests?.size == 1 }
        screen.joinRequestsDialog!!.acceptRequest(screen.joinRequestsDialog!!.joinRequests[0])
        StubServer.waitFor { screen.findViewById<View>(R.id.viewImgRequestAudio).visibility == View.GONE }
        // The viewer may sit down now.
        assertEquals(1, StubServer.call("joinBroadcasting", JSONObject().put("streaming_id", "" + stream.get("streaming_id")), viewer.getString("auth_token")).getInt("code"))
        StubServer.waitFor { screen.broadcasters.size == 2 }
    }

    @Test
    fun aReconnectAsksTheServerToRestoreThePlace() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, newUser("viewer"))
        screen.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "Reconnected" }
    }
}
