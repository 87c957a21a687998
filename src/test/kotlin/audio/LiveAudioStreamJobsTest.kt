/*
 * Robolectric tests of what a viewer or host does inside a live audio stream: gifts, buying coins,
 * the streamer sheet, the viewer list, seat requests and a reconnect. Each test starts the stub
 * server, makes users there, starts a stream and opens the audio screen through
 * AudioStreamSupport. It then taps views and waits with StubServer.waitFor until the screen's
 * state, a dialog or a toast changes. Actions by other users go straight to StubServer.call with
 * their own tokens, so the screen learns of them only through its own updates. The private helpers
 * read a wallet balance, grant coins, and open the gift sheet or the streamer sheet.
 */
package audio

import android.app.Dialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import audio.AudioStreamSupport.hostCall
import audio.AudioStreamSupport.joinAsViewer
import audio.AudioStreamSupport.open
import audio.AudioStreamSupport.row
import audio.AudioStreamSupport.tapGift
import audio.AudioStreamSupport.tapMenuItem
import audio.AudioStreamSupport.startStream
import app.dialog.BaseChatSheet
import app.dialog.CardPaymentDialog
import app.dialog.CoinSelectDialog
import app.dialog.PaymentMethodSheet
import app.dialog.ReportReasonDialog
import app.livestream.callbacks.AudioStreamCallbacks
import com.zennevan.R
import com.zennevan.app.MyApplication
import io.agora.rtc.Constants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.StubServer
import support.StubServer.newUser
import support.StubServer.signInApp

@RunWith(RobolectricTestRunner::class)
class LiveAudioStreamJobsTest {

    /**
     * Returns total_coins from the first data entry as a string, so the assertions compare text
     * such as "5".
     */
    private fun coinsOf(user: JSONObject): String =
        StubServer.call("getWalletBalance", JSONObject(), user.getString("auth_token"))
            .getJSONArray("data").getJSONObject(0).getString("total_coins")

    /** The day-one login reward: 10 coins. */
    private fun tenCoins(user: JSONObject) {
        // Code 1 is the success reply the tests expect from the server's calls.
        assertEquals(1, StubServer.call("claimLoginReward", JSONObject().put("login_day", "1"), user.getString("auth_token")).getInt("code"))
    }

    /** The gift sheet of screen, its balance loaded. */
    private fun giftSheet(screen: com.zennevan.livestream.ui.LiveAudioStreamActivity, balance: String): Dialog {
        // The tap must leave walletDialog set; the !! on the next line fails the test at once if
        // it does not.
        screen.findViewById<View>(R.id.gift).performClick()
        val sheet = screen.walletDialog!!
        // The balance loads after the sheet opens, so this waits until the label shows the
        // expected text, for example "10" after tenCoins or "0" for a new user.
        StubServer.waitFor { sheet.findViewById<TextView>(R.id.tvCointBalance).text.toString() == balance }
        return sheet
    }

    /** The streamer sheet, opened from the streamer's picture. */
    private fun streamerSheet(screen: com.zennevan.livestream.ui.LiveAudioStreamActivity): Dialog {
        // Records how many dialogs were shown before the tap, so the wait accepts only a dialog
        // opened by this tap and not an earlier streamer sheet.
        val before = ShadowDialog.getShownDialogs().size
        screen.findViewById<View>(R.id.imgRoundProfile).performClick()
        // The newest dialog must also be an AudioStreamCallbacks, which tells the streamer sheet
        // apart from the other dialogs.
        StubServer.waitFor { ShadowDialog.getShownDialogs().size > before && ShadowDialog.getLatestDialog() is AudioStreamCallbacks }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun aGiftSentFromTheSheetIsPaidAndShown() {
        StubServer.start()
        val host = newUser("host")
        val viewer = newUser("viewer")
        // Gives the viewer the 10 coins that the gift sheet's balance should then show.
        tenCoins(viewer)
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, viewer)
        val sheet = giftSheet(screen, "10")
        // Gift "2" is at position 1 of the first page's grid, because tapGift subtracts one from
        // the id.
        tapGift(sheet, "2")
        sheet.findViewById<View>(R.id.btnSend).performClick()
        // The banner shows the gift (its fade runs at once under Robolectric, emptying the queue).
        StubServer.waitFor { screen.findViewById<TextView>(R.id.commentGiftOne).text.toString() == "Balloons Single" }
        StubServer.waitFor { screen.giftQueue.isEmpty() }
        // Gift 2 costs 5 coins, the price the next test sends for it, so 10 − 5 leaves "5".
        assertEquals("5", coinsOf(viewer))
    }

    @Test
    fun aGiftWithoutCoinsIsRefusedAndAGiftFromOthersIsShown() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, newUser("viewer"))
        // A new viewer has no coins, so the sheet settles on "0".
        val sheet = giftSheet(screen, "0")
        tapGift(sheet, "2")
        sheet.findViewById<View>(R.id.btnSend).performClick()
        // The toast is checked right after the click, without waiting on the server.
        assertEquals("Insufficient funds", ShadowToast.getTextOfLatestToast())
        val sender = newUser("sender")
        tenCoins(sender)
        // The sender joins only on the server and never opens a screen.
        StubServer.call("joinStreaming", JSONObject().put("streaming_id", "" + stream.get("streaming_id")), sender.getString("auth_token"))
        // Two of gift 2 at 5 coins each make 10, the rewards count the screen is expected to show
        // below.
        assertEquals(1, StubServer.call("sendGift", JSONObject().put("streaming_id", "" + stream.get("streaming_id"))
            .put("receiver_id", host.get("user_id")).put("gifts", org.json.JSONArray().put(JSONObject().put("gift_id", "2")
                .put("gift_name", "Balloons Single").put("gift_price", "5").put("gift_quantity", "2"))), sender.getString("auth_token")).getInt("code"))
        StubServer.waitFor { screen.findViewById<TextView>(R.id.usernameGiftOne).text.toString() == sender.getString("username") }
        // The banner shows the quantity the call sent, "2".
        assertEquals("2", screen.findViewById<TextView>(R.id.tvGiftOneQty).text.toString())
        StubServer.waitFor { screen.findViewById<TextView>(R.id.tvRewards).text.toString() == "10" }
    }

    @Test
    fun buyingCoinsInTheStreamWithASavedCardEndsUnpaid() {
        StubServer.start()
        val host = newUser("host")
        val viewer = newUser("viewer")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, viewer)
        // With no coins, the viewer goes from the gift sheet straight to buying.
        giftSheet(screen, "0").findViewById<View>(R.id.tvBuyCoins).performClick()
        StubServer.waitFor { ShadowDialog.getLatestDialog() is CoinSelectDialog }
        val coins = ShadowDialog.getLatestDialog() as CoinSelectDialog
        assertTrue(coins.coins.isNotEmpty())
        // Selects the first coin package; the assertion after the recharge tap checks that the
        // screen kept that same package.
        row(coins.findViewById<RecyclerView>(R.id.rvCoins), 0).findViewById<View>(R.id.mainLayout).performClick()
        coins.findViewById<View>(R.id.btnRecharge).performClick()
        assertEquals(coins.coins[0], screen.selectedCoinPackage)
        StubServer.waitFor { ShadowDialog.getLatestDialog() is PaymentMethodSheet }
        // Chooses card payment on the payment method sheet.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.payCard).performClick()
        // Paying with the card the payment service saved for the viewer: the reply closes the sheet.
        wallet.WalletSupport.post("/cards", JSONObject().put("auth_token", viewer.getString("auth_token")).put("location", "2")
            .put("card_number", "4242").put("exp_month", "12").put("exp_year", "30").put("card_type", "visa"))
        StubServer.waitFor { ShadowDialog.getLatestDialog() is CardPaymentDialog }
        val card = ShadowDialog.getLatestDialog()
        // btnOthers lists the saved cards; the wait below needs exactly the one card posted above.
        card.findViewById<View>(R.id.btnOthers).performClick()
        val cards = card.findViewById<android.widget.RadioGroup>(R.id.cardsGroup)
        StubServer.waitFor { cards.childCount == 1 }
        cards.getChildAt(0).performClick()
        card.findViewById<EditText>(R.id.etPin).setText("1234")
        card.findViewById<View>(R.id.btnPay).performClick()
        // Waits for the card dialog to close on the payment reply; the declined toast and the
        // unchanged "0" balance show that no coins were credited.
        StubServer.waitFor { !card.isShowing }
        assertEquals("Your card was declined", ShadowToast.getTextOfLatestToast())
        assertEquals("0", coinsOf(viewer))
    }

    @Test
    fun theStreamerSheetFollowsReportsMessagesAndBlocks() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, newUser("viewer"))
        val hostId = host.get("user_id").toString()
        // A fresh streamer sheet is opened for each action in this test.
        streamerSheet(screen).findViewById<View>(R.id.followIcon).performClick()
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "Followed successfully" }
        // more opens a popup menu, and tapMenuItem picks an entry by its title.
        streamerSheet(screen).findViewById<View>(R.id.more).performClick()
        tapMenuItem("Report")
        StubServer.waitFor { ShadowDialog.getLatestDialog() is ReportReasonDialog }
        val reasons = ShadowDialog.getLatestDialog()
        // reportReasons backs the reasons list; it must not be empty, or row 0 below would not
        // exist.
        assertTrue(screen.reportReasons.isNotEmpty())
        row(reasons.findViewById<RecyclerView>(R.id.recyclerView), 0).performClick()
        reasons.findViewById<View>(R.id.done).performClick()
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "Reported successfully" }
        // Opening the reasons again shows the same reasons once.
        val count = screen.reportReasons.size
        streamerSheet(screen).findViewById<View>(R.id.more).performClick()
        tapMenuItem("Report")
        // The !== check makes the wait skip the first reasons dialog, which is older.
        StubServer.waitFor { ShadowDialog.getLatestDialog() is ReportReasonDialog && ShadowDialog.getLatestDialog() !== reasons }
        // An unchanged size shows that the second load did not append the reasons again.
        assertEquals(count, screen.reportReasons.size)
        streamerSheet(screen).findViewById<View>(R.id.messageIcon).performClick()
        StubServer.waitFor { ShadowDialog.getLatestDialog() is BaseChatSheet }
        val chat = ShadowDialog.getLatestDialog()
        chat.findViewById<EditText>(R.id.comment).setText("hello host")
        chat.findViewById<View>(R.id.sendMessage).performClick()
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "Message sent" }
        streamerSheet(screen).findViewById<View>(R.id.more).performClick()
        // Blocking comes last because the earlier steps still need the streamer.
        tapMenuItem("Block")
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "User blocked successfully" }
    }

    @Test
    fun viewersShowAsAvatarsAndInTheList() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val screen = joinAsViewer(stream, host, newUser("viewer"))
        val other = newUser("other")
        // A second audience member joins through the server only.
        StubServer.call("joinStreaming", JSONObject().put("streaming_id", "" + stream.get("streaming_id")), other.getString("auth_token"))
        // viewers then holds two entries: the test's viewer and other.
        StubServer.waitFor { screen.viewers.size == 2 }
        // These assertions fix which avatar slots two viewers fill: viewer4 and viewer5 are shown
        // and viewer3 is not.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewer4).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewer5).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.viewer3).visibility)
        assertEquals("2", screen.findViewById<TextView>(R.id.tvViewersCount).text.toString())
        // Tapping the viewers row loads the full list into streamData, which is why the wait is on
        // streamData rather than viewers.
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
        // The viewer asks for a seat; the host then reads and accepts that request on its own
        // connection.
        screen.findViewById<View>(R.id.imgRequest).performClick()
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "Request sent" }
        val requests = hostCall(host, "getStreamingRequests", stream).getJSONArray("data")
        assertEquals(1, requests.length())
        assertEquals(1, hostCall(host, "acceptStreamingRequest", stream,
            JSONObject().put("streaming_requests_id", requests.getJSONObject(0).get("streaming_requests_id"))).getInt("code"))
        // The acceptance reaches the viewer's screen only through its own updates, which turn it
        // into a broadcaster with two seats.
        StubServer.waitFor { screen.userRole == Constants.CLIENT_ROLE_BROADCASTER && screen.broadcasters.size == 2 }
        // A seated viewer no longer sees the request button.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.imgRequest).visibility)
    }

    @Test
    fun theHostSeesPendingRequestsAndAcceptsThem() {
        StubServer.start()
        val host = newUser("host")
        signInApp(host)
        // The host intent carries goLiveData, so the screen starts the stream itself and takes the
        // id from the reply.
        val screen = open(AudioStreamSupport.hostIntent(AudioStreamSupport.goLiveData())).get()
        StubServer.waitFor { screen.streamingId != 0 }
        // Built from the screen's own id and channel, because this stream was not started through
        // startStream.
        val stream = JSONObject().put("streaming_id", screen.streamingId).put("streaming_channel_name", screen.channelName)
        val viewer = newUser("viewer")
        StubServer.call("joinStreaming", JSONObject().put("streaming_id", "" + screen.streamingId), viewer.getString("auth_token"))
        assertEquals(1, StubServer.call("sendStreamingRequest", JSONObject().put("streaming_id", "" + screen.streamingId), viewer.getString("auth_token")).getInt("code"))
        // The viewImgRequestAudio marker shows a pending request, and the popup window is expected
        // alongside it.
        StubServer.waitFor { screen.findViewById<View>(R.id.viewImgRequestAudio).visibility == View.VISIBLE }
        assertTrue(screen.popupWindow != null)
        screen.findViewById<View>(R.id.imgRequest).performClick()
        // The request tap must leave joinRequestsDialog set; !! fails the test if it does not.
        val requests = screen.joinRequestsDialog!!
        StubServer.waitFor { requests.joinRequests.size == 1 }
        row(requests.findViewById<RecyclerView>(R.id.recyclerView), 0).findViewById<View>(R.id.imgAccept).performClick()
        // Accepting from the dialog clears the pending marker.
        StubServer.waitFor { screen.findViewById<View>(R.id.viewImgRequestAudio).visibility == View.GONE }
        // The viewer may sit down now; the host sees both seats with their names.
        assertEquals(1, StubServer.call("joinBroadcasting", JSONObject().put("streaming_id", "" + stream.get("streaming_id")), viewer.getString("auth_token")).getInt("code"))
        StubServer.waitFor { screen.broadcasters.size == 2 }
        // With two seats the multi-seat layout replaces the single one: the host is in seat 1 and
        // the viewer in seat 2.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.multiBroadcasters).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.singleBroadcaster).visibility)
        assertEquals(host.getString("username"), screen.findViewById<TextView>(R.id.tvSeat1).text.toString())
        assertEquals(viewer.getString("username"), screen.findViewById<TextView>(R.id.tvSeat2).text.toString())
    }

    @Test
    fun aReconnectAsksTheServerToRestoreThePlace() {
        StubServer.start()
        val host = newUser("host")
        val stream = startStream(host)
        val viewer = newUser("viewer")
        val screen = joinAsViewer(stream, host, viewer)
        // The engine (its event handler) reports the user back in the channel.
        (RuntimeEnvironment.getApplication() as MyApplication).pluginRegistry
            .onRejoinChannelSuccess(stream.getString("streaming_channel_name"), viewer.getInt("user_id"), 0)
        // Advances the main looper 600 ms so the tasks posted after the rejoin event run before
        // the wait for the toast.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        StubServer.waitFor { ShadowToast.getTextOfLatestToast() == "Reconnected" }
    }
}
