/*
 * Robolectric tests cover video streams (streaming type "1") in the vertical pager. Most tests go
 * through watch, which starts a host's stream, signs a viewer in and opens the pager at that
 * stream's position in the viewer's home list. It returns a Watching once the page lists a
 * broadcaster. The tests act through the page's views and dialogs, then check the fragment, the
 * application's RTC engine, or the stub server queried as host or viewer. Results arrive
 * asynchronously, so checks poll with PagerSupport.waitFor. The swipe, paging and ended-stream
 * tests set up their own streams instead.
 */
package pager

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import app.broadcasters.SingleLiveStreamFragment
import app.broadcasters.StreamerSheetCallbacks
import app.dialog.CoinSelectDialog
import app.dialog.ViewerListDialog
import app.main.broadcasters.ChargeCallback
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import com.zennevan.app.MyApplication
import io.agora.rtc.Constants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pager.PagerSupport.hostCall
import pager.PagerSupport.homeList
import pager.PagerSupport.openVideoPager
import pager.PagerSupport.pagerIntent
import pager.PagerSupport.positionOf
import pager.PagerSupport.startStream
import support.StubServer
import support.StubServer.newUser
import support.StubServer.signInApp
import wallet.WalletSupport

@RunWith(RobolectricTestRunner::class)
class VideoPagerTest {

    /**
     * A getter, so every poll reads the application's current engine.
     */
    private val engine get() = (RuntimeEnvironment.getApplication() as MyApplication).rtcEngine

    /** A viewer watching host's video stream from the home list: the pager and its joined page. */
    private class Watching(val host: JSONObject, val viewer: JSONObject, val channel: String,
                           val pager: VideoStreamViewPagerVerticalActivity, val position: Int) {
        /**
         * A getter that looks the fragment up in the adapter on each read.
         */
        val fragment get() = pager.adapter!!.fragments[position] as SingleLiveStreamFragment
    }

    private fun watch(): Watching {
        StubServer.start()
        val host = newUser("host")
        val channel = startStream(host, "1")
        val viewer = newUser("viewer")
        signInApp(viewer)
        val list = homeList(viewer)
        val position = positionOf(list, channel)
        val pager = openVideoPager(pagerIntent(VideoStreamViewPagerVerticalActivity::class.java, list, position)).get()
        val watching = Watching(host, viewer, channel, pager, position)
        // Ready once the pager shows this position and the page lists a broadcaster.
        PagerSupport.waitFor { pager.currentPosition == position && watching.fragment.broadcasters.size > 0 }
        return watching
    }

    @Test
    fun swipeLeavesThePreviousStreamAndJoinsTheNext() {
        StubServer.start()
        val firstHost = newUser("host")
        val first = startStream(firstHost, "1")
        val secondHost = newUser("host")
        val second = startStream(secondHost, "1")
        val viewer = newUser("viewer")
        signInApp(viewer)
        val list = homeList(viewer)
        // The list is newest first: the second stream sits just before the first.
        val from = positionOf(list, second)
        // The swipe below relies on the first stream sitting at the very next position.
        assertEquals(from + 1, positionOf(list, first))
        val pager = openVideoPager(pagerIntent(VideoStreamViewPagerVerticalActivity::class.java, list, from)).get()
        val fromFragment = pager.adapter!!.fragments[from] as SingleLiveStreamFragment
        PagerSupport.waitFor { fromFragment.broadcasters.size > 0 }

        // Moves at once without animation.
        pager.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(from + 1, false)
        val toFragment = pager.adapter!!.fragments[from + 1] as SingleLiveStreamFragment
        PagerSupport.waitFor { toFragment.broadcasters.size > 0 }
        // The engine has left the second stream's channel for the first's.
        assertEquals(first, engine.channel)
        assertEquals(from + 1, pager.currentPosition)
        // The server no longer counts the viewer on the stream left behind.
        PagerSupport.waitFor {
            !hostCall(secondHost, "getStreamingViewers", second, JSONObject().put("page_no", "1")).toString()
                .contains("\"user_id\":" + viewer.get("user_id"))
        }
    }

    @Test
    fun theSecondToLastPageLoadsTheNextPageOfStreams() {
        StubServer.start()
        val viewer = newUser("viewer")
        // More live streams than one page of the home list holds.
        while (homeList(viewer, 2).isEmpty()) startStream(newUser("host"), "1")
        signInApp(viewer)
        val pageOne = homeList(viewer)
        val pageTwo = homeList(viewer, 2)
        val firstPage = pageOne.size
        // Opening at the second-to-last position of page one is what makes the pager fetch the
        // next page.
        val pager = openVideoPager(pagerIntent(VideoStreamViewPagerVerticalActivity::class.java, pageOne, firstPage - 2)).get()
        // Done when both pages sit in the pager's list: with ten on page one and three on page
        // two, 13 rows.
        PagerSupport.waitFor { pager.streamList.size == firstPage + pageTwo.size }
        assertEquals(2, pager.pageNo)
        assertEquals(firstPage + pageTwo.size, pager.adapter!!.itemCount)
        // Page two is appended after page one, in server order.
        assertEquals(pageTwo[0].streaming_id, pager.streamList[firstPage].streaming_id)
    }

    @Test
    fun aCommentIsSentAndShownInTheStream() {
        val w = watch()
        // The comment button opens a dialog holding the input field and the send button.
        w.fragment.requireView().findViewById<View>(R.id.imgComment).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<AppCompatEditText>(R.id.comment).setText("Hello from the pager")
        sheet.findViewById<AppCompatButton>(R.id.sendComment).performClick()
        PagerSupport.waitFor { w.fragment.commentList.any { it.comment == "Hello from the pager" } }
        // The sent comment is the only one listed.
        assertEquals(1, w.fragment.commentAdapter!!.itemCount)
    }

    @Test
    fun aHeartCountsForTheStream() {
        val w = watch()
        w.fragment.requireView().findViewById<View>(R.id.imgHeart).performClick()
        val hearts = w.fragment.requireView().findViewById<AppCompatTextView>(R.id.tvHearts)
        // A single heart on a fresh stream reads as 1.
        PagerSupport.waitFor { hearts.text.toString() == "1" }
    }

    @Test
    fun theStreamerSheetOpensFromTheProfilePicture() {
        val w = watch()
        w.fragment.requireView().findViewById<View>(R.id.imgRoundProfile).performClick()
        // The sheet appears asynchronously, so the test polls for it.
        PagerSupport.waitFor { ShadowDialog.getLatestDialog() is StreamerSheetCallbacks }
        // Following from the sheet reaches the server.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.followIcon).performClick()
        PagerSupport.waitFor {
            // Asked as the viewer, follow_status for the host turns to "1" once the follow reaches
            // the server.
            StubServer.call("getOtherUserProfile", JSONObject().put("other_user_id", "" + w.host.get("user_id")), w.viewer.getString("auth_token"))
                .getJSONObject("data").get("follow_status").toString() == "1"
        }
    }

    @Test
    fun theViewersListShowsWhoWatches() {
        val w = watch()
        w.fragment.requireView().findViewById<View>(R.id.tvViewersCount).performClick()
        // The dialog opens at once, while the viewers load later.
        assertTrue(ShadowDialog.getLatestDialog() is ViewerListDialog)
        // The viewer sees itself among the stream's viewers.
        PagerSupport.waitFor { w.fragment.viewers.any { it.user_id.toString() == w.viewer.get("user_id").toString() } }
    }

    @Test
    fun anInvitedViewerBecomesCoHostAndLeavesAfterConfirming() {
        val w = watch()
        assertEquals(1, hostCall(w.host, "sendStreamingInvitation", w.channel, JSONObject().put("user_id", "" + w.viewer.get("user_id"))).getInt("code"))
        val panel = w.fragment.requireView().findViewById<View>(R.id.mainLayoutRequestArrived)
        PagerSupport.waitFor { panel.visibility == View.VISIBLE }
        w.fragment.requireView().findViewById<View>(R.id.btnAcceptRequest).performClick()
        PagerSupport.waitFor { w.fragment.broadcasters.size == 2 }
        // streamingMode and the engine's role both switch to broadcaster.
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, w.fragment.streamingMode)
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, engine.clientRole)
        assertEquals(View.GONE, panel.visibility)

        // A co-host must confirm leaving.
        w.pager.onBackPressed()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        PagerSupport.waitFor { w.pager.isFinishing }
        PagerSupport.waitFor {
            // After the co-host has left, the channel's streamers list on the server is empty.
            hostCall(w.host, "getStreamersList", w.channel).getJSONArray("data").length() == 0
        }
    }

    @Test
    fun anEndedStreamClosesThePagerWithAMessage() {
        StubServer.start()
        val host = newUser("host")
        val channel = startStream(host, "1")
        val viewer = newUser("viewer")
        signInApp(viewer)
        val list = homeList(viewer)
        val position = positionOf(list, channel)
        // The stream ends before the pager opens, so the page's join finds it already ended.
        assertEquals(1, hostCall(host, "endStreaming", channel).getInt("code"))
        val pager = openVideoPager(pagerIntent(VideoStreamViewPagerVerticalActivity::class.java, list, position)).get()
        PagerSupport.waitFor { pager.isFinishing }
        assertEquals("The livestream has been ended", ShadowToast.getTextOfLatestToast())
        // The ended page never lists a broadcaster.
        assertFalse((pager.adapter!!.fragments[position] as SingleLiveStreamFragment).broadcasters.size > 0)
    }

    @Test
    fun theGiftSheetShowsTheBalanceAndBuyCoinsOffersThePackages() {
        val w = watch()
        assertEquals(1, StubServer.call(w.viewer, "claimLoginReward", JSONObject().put("login_day", "1")).getInt("code"))
        // The expected balance is read back from the server as a string, to compare with the
        // sheet's text.
        val coins = StubServer.call(w.viewer, "getWalletBalance").getJSONArray("data").getJSONObject(0).getString("total_coins")
        w.fragment.requireView().findViewById<View>(R.id.gift).performClick()
        // streamersDialog is the gift sheet the tap opened; !! fails if none was created.
        val sheet: ChargeCallback = w.fragment.streamersDialog!!
        assertTrue(sheet.isShowing)
        val balance = sheet.findViewById<android.widget.TextView>(R.id.tvCointBalance)
        PagerSupport.waitFor { balance.text.toString() == coins }
        sheet.findViewById<View>(R.id.tvBuyCoins).performClick()
        // Buy coins opens a CoinSelectDialog, found among all dialogs shown.
        PagerSupport.waitFor { ShadowDialog.getShownDialogs().any { it is CoinSelectDialog && it.isShowing } }
    }

    @Test
    fun anAcceptedJoinRequestSeatsTheViewerWhoSwitchesTheirMic() {
        val w = watch()
        // the page's own hand icon and mic button (each grid tile has them too)
        val page = w.fragment.requireView() as ViewGroup
        // Looks only among the page's direct children; single fails if none or several carry the
        // id.
        val own = { id: Int -> (0 until page.childCount).map(page::getChildAt).single { it.id == id } }
        val handIcon = own(R.id.imgRequest)
        PagerSupport.waitFor { page.findViewById<ViewGroup>(R.id.live_video_grid_layout).childCount == 1 } // the host's tile
        handIcon.performClick()
        PagerSupport.waitFor { hostCall(w.host, "getStreamingRequests", w.channel).getJSONArray("data").length() == 1 }
        val request = hostCall(w.host, "getStreamingRequests", w.channel).getJSONArray("data").getJSONObject(0)
        assertEquals(1, hostCall(w.host, "acceptStreamingRequest", w.channel,
            JSONObject().put("streaming_requests_id", request.get("streaming_requests_id"))).getInt("code"))
        PagerSupport.waitFor { w.fragment.broadcasters.size == 2 }
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, w.fragment.streamingMode)
        assertFalse(engine.isLocalAudioMuted)
        // Once seated, the viewer's hand icon hides.
        assertEquals(View.GONE, handIcon.visibility)
        own(R.id.audioBtn).performClick()
        PagerSupport.waitFor { engine.isLocalAudioMuted }
        // The viewer's own seat record now shows the mic off, 0.
        assertEquals(0, w.fragment.broadcasters.first { it.streamer_id == w.viewer.getInt("user_id") }.is_mic_on)
    }

    @Test
    fun anEntranceEffectShowsAfterAJoinWithoutOne() {
        val w = watch()
        val fan = newUser("fan")
        // The fan buys coins first, then the entrance effect with them.
        WalletSupport.buyOnPlay(fan, "coins_500")
        assertEquals(1, StubServer.call(fan, "purchaseEntranceEffect", JSONObject().put("entrance_effect_id", "1")).getInt("code"))
        // A plain user without an effect joins before the fan.
        assertEquals(1, StubServer.call(newUser("plain"), "joinStreaming", JSONObject().put("streaming_channel_name", w.channel)).getInt("code"))
        assertEquals(1, StubServer.call(fan, "joinStreaming", JSONObject().put("streaming_channel_name", w.channel)).getInt("code"))
        val name = w.fragment.requireView().findViewById<android.widget.TextView>(R.id.tvEntranceUsername)
        // The entrance name shows the fan, so the earlier join without an effect did not hold it
        // back.
        PagerSupport.waitFor { name.text.toString() == fan.getString("username") }
    }
}
