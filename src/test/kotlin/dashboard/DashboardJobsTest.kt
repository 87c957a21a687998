/*
 * Exercises dashboard features end to end against StubServer. Each test makes fresh users and
 * seeds server state through call or startStream, then starts the app signed in with startApp. It
 * clicks views and waits with DashboardSupport.await for a fragment field, a dialog, a toast or a
 * started intent. Most tests then read the server's state back through call, so they check both
 * what the screen shows and what the server stored. Dialogs and toasts are read from Robolectric's
 * shadows, and the latest shown is the one checked.
 */
package dashboard

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.broadcasters.BroadcasterFragment2
import app.broadcasters.SearchFragment
import app.dialog.ContactVerifyDialog
import app.dialog.LoginRewardDialog
import app.dialog.OtpVerifyDialog
import com.zennevan.DashBoardActivity
import com.zennevan.LeaderBoardActivity
import com.zennevan.NotificationActivity
import com.zennevan.ProfileDetailActivity
import com.zennevan.R
import com.zennevan.VideoStreamViewPagerVerticalActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import dashboard.DashboardSupport.home
import dashboard.DashboardSupport.idle
import dashboard.DashboardSupport.startApp
import dashboard.DashboardSupport.startStream
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.StubServer
import support.StubServer.call
import support.StubServer.newUser

/** Daily reward, contact check, badges, search, notifications and the leaderboard from the dashboard. */
@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest {

    /**
     * popularFragment!! throws if the home fragment has not created it; the await then waits for
     * the popular list's adapter.
     */
    private fun popular(dash: DashBoardActivity): BroadcasterFragment2 {
        val popular = home(dash).popularFragment!!
        DashboardSupport.await { popular.broadcasterAdapter != null }
        return popular
    }

    @Test
    fun dailyLoginRewardIsShownAndClaimed() {
        startStream(newUser("rw"), "reward stream")
        val user = newUser()
        val dash = startApp(user)
        popular(dash)
        // The reward dialog is awaited only after popular(dash) has seen the list's adapter set.
        DashboardSupport.await { ShadowDialog.getLatestDialog() is LoginRewardDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("DAY 1", dialog.findViewById<TextView>(R.id.tvDay).text.toString())
        // Day 1 is worth 10 coins, and the profile's total_coins is later checked to be exactly
        // "10", so the user started with none.
        assertEquals("Coins 10", dialog.findViewById<TextView>(R.id.tvCoins).text.toString())
        dialog.findViewById<View>(R.id.claim).performClick()
        DashboardSupport.await { ShadowToast.getTextOfLatestToast() == "10 coins added to your wallet" }
        assertEquals("10", call(user, "getProfile").getJSONObject("data").getString("total_coins"))
        // claimed today: no second offer
        assertTrue(call(user, "checkLoginReward").getJSONObject("data").has("login_day").not())
        // A second claim of day 1 on the same day gets code 0.
        assertEquals(0, call(user, "claimLoginReward", JSONObject().put("login_day", "1")).getInt("code"))
    }

    @Test
    fun userWithoutContactVerifiesAnEmailBeforeWatching() {
        val host = newUser("cv")
        // The host's id in the title keeps this stream's title apart from the streams of other
        // tests.
        startStream(host, "verify stream ${host.get("user_id")}")
        val user = StubServer.socialUser()
        val dash = startApp(user)
        val popular = popular(dash)
        // findInPopular scrolls through pages until the host's stream shows, since other tests'
        // streams may come first.
        val position = DashboardSupport.findInPopular(popular, host.getInt("user_id"))
        DashboardSupport.tapStream(popular, position)
        // For this user the tap opens a ContactVerifyDialog; the last such shown dialog is used.
        val contact = ShadowDialog.getShownDialogs().last { it is ContactVerifyDialog }
        // tvClickableSubject is tapped before the email field is filled.
        contact.findViewById<View>(R.id.tvClickableSubject).performClick()
        val email = "verified${user.get("user_id")}@mail.test"
        contact.findViewById<AppCompatEditText>(R.id.email).setText(email)
        contact.findViewById<View>(R.id.tvConfirm).performClick()
        DashboardSupport.await { ShadowDialog.getShownDialogs().any { it is OtpVerifyDialog } }
        val otp = ShadowDialog.getShownDialogs().last { it is OtpVerifyDialog }
        // The OTP is read from the stub server's outbox for that address, taking the first entry.
        val code = StubServer.outbox(email).getJSONObject(0).getString("code")
        otp.findViewById<AppCompatEditText>(R.id.etEmail).setText(code)
        otp.findViewById<View>(R.id.tvConfirm).performClick()
        // peekNextStartedActivity leaves the intent queued; the viewer is expected to start only
        // after the OTP is confirmed.
        DashboardSupport.await {
            shadowOf(dash).peekNextStartedActivity()?.component?.className == VideoStreamViewPagerVerticalActivity::class.java.name
        }
        // The verified address is stored as the profile's email.
        assertEquals(email, call(user, "getProfile").getJSONObject("data").getString("email"))
    }

    @Test
    fun unreadBadgesShow() {
        val user = newUser()
        val fan = newUser("fan")
        // The fan's follow and message give the user one unread notification and one unread chat.
        call(fan, "followUnfollowUser", JSONObject().put("followed_user_id", user.get("user_id").toString()).put("is_follow", "1"))
        call(fan, "sendMessage", JSONObject().put("receiver_id", user.get("user_id")).put("message", "hello"))
        val dash = startApp(user)
        // badge is a lambda, so each await round looks the view up again in the current home
        // fragment.
        val badge = { home(dash).requireView().findViewById<AppCompatTextView>(R.id.notificationBadge) }
        DashboardSupport.await { badge().visibility == View.VISIBLE && badge().text.toString() == "1" }
        DashboardSupport.await { dash.findViewById<AppCompatTextView>(R.id.chat_badge).text.toString() == "1" }
        assertEquals(View.VISIBLE, dash.findViewById<AppCompatTextView>(R.id.chat_badge).visibility)
    }

    /**
     * Tapping search swaps content_frame to SearchFragment, and the interests adapter is awaited
     * because interest searches need that list.
     */
    private fun openSearch(dash: DashBoardActivity): SearchFragment {
        dash.findViewById<View>(R.id.search).performClick()
        idle()
        val search = dash.supportFragmentManager.findFragmentById(R.id.content_frame) as SearchFragment
        DashboardSupport.await { search.interestsAdapter != null }
        return search
    }

    @Test
    fun searchByTextFindsAStreamAndOpensIt() {
        val host = newUser("findme")
        startStream(host, "searchable")
        val dash = startApp(newUser())
        val search = openSearch(dash)
        search.requireView().findViewById<AppCompatEditText>(R.id.search_stream).setText(host.getString("username"))
        search.requireView().findViewById<View>(R.id.search_icon).performClick()
        DashboardSupport.await { search.searchResultAdapter != null }
        // Exactly one result is expected, the one stream this fresh host started.
        assertEquals(1, search.streamResults.size)
        val rv = search.requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult)
        assertEquals(View.VISIBLE, rv.visibility)
        // With results shown, the results list is visible and the interests list is gone.
        assertEquals(View.GONE, search.requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility)
        DashboardSupport.layout(rv)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.image).performClick()
        idle()
        val intent = shadowOf(dash).nextStartedActivity
        assertEquals(LiveVideoStreamActivity::class.java.name, intent.component!!.className)
        assertEquals(host.get("user_id").toString(), intent.getStringExtra("streamer_id"))
        // Tapping a result opens the stream with streamer_id as a string and key_user_role set to
        // 2.
        assertEquals(2, intent.getIntExtra("key_user_role", 0))
    }

    @Test
    fun emptyAndUnmatchedSearches() {
        val dash = startApp(newUser())
        val search = openSearch(dash)
        // An empty query gives a toast only, so one idle() is enough to see it.
        search.requireView().findViewById<View>(R.id.search_icon).performClick()
        idle()
        assertEquals("Search text not be empty!", ShadowToast.getTextOfLatestToast())
        // nanoTime makes a text that no stream title or user name matches.
        search.requireView().findViewById<AppCompatEditText>(R.id.search_stream).setText("nobody-streams-this-${System.nanoTime()}")
        search.requireView().findViewById<View>(R.id.search_icon).performClick()
        val nodata = search.requireView().findViewById<TextView>(R.id.nodata)
        DashboardSupport.await { nodata.visibility == View.VISIBLE }
        // the results list is the one hidden, the interests stay hidden too
        assertEquals(View.GONE, search.requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult).visibility)
        assertEquals(View.GONE, search.requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility)
    }

    @Test
    fun searchByInterestListsStreamsOfThatInterest() {
        val host = newUser("artist")
        // Interest 10 is set on the host before the stream starts.
        call(host, "setInterests", JSONObject().put("interests", "10"))
        startStream(host, "art stream ${host.get("user_id")}")
        val dash = startApp(newUser())
        val search = openSearch(dash)
        val rv = search.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        DashboardSupport.layout(rv)
        val position = search.interests.indexOfFirst { it.interest_id == 10 }
        // After scrolling, the list is laid out again so that the row at position has a view
        // holder to tap.
        rv.scrollToPosition(position)
        DashboardSupport.layout(rv)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.layoutMain).performClick()
        // streamResults holds nullable items, hence the safe calls here and below.
        DashboardSupport.await { search.streamResults.any { it?.streaming_title == "art stream ${host.get("user_id")}" } }
        // Every result returned for an interest must carry a user_id.
        assertTrue(search.streamResults.all { it?.user_id != null })
    }

    @Test
    fun notificationsOpenFromTheBellAndATapRoutesToTheFan() {
        val user = newUser()
        val fan = newUser("nf")
        call(fan, "followUnfollowUser", JSONObject().put("followed_user_id", user.get("user_id").toString()).put("is_follow", "1"))
        val dash = startApp(user)
        home(dash).requireView().findViewById<View>(R.id.imgNotification).performClick()
        // next builds the NotificationActivity that the bell started, from the intent it queued.
        val screen = DashboardSupport.next(dash, NotificationActivity::class.java)
        DashboardSupport.await { screen.adapter != null }
        // A follow shows up as notifyType 1, with notifyId holding the follower's id.
        val fanRow = screen.notificationList.indexOfFirst { it.notifyType == 1 && it.notifyId == fan.getInt("user_id") }
        assertTrue(fanRow >= 0)
        val rv = screen.findViewById<RecyclerView>(R.id.recyclerView)
        DashboardSupport.layout(rv)
        rv.findViewHolderForAdapterPosition(fanRow)!!.itemView.performClick()
        // The profile is started after the tap, not at once, so this waits for the queued intent.
        DashboardSupport.await { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ProfileDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(fan.get("user_id").toString(), intent.getStringExtra("user_id"))

        // mark all as read
        call(newUser("nf2"), "followUnfollowUser", JSONObject().put("followed_user_id", user.get("user_id").toString()).put("is_follow", "1"))
        // Two follows exist by now but only one counts as unread, so the first fan's notification
        // is no longer unread at this point.
        assertEquals(1, call(user, "getUnreadNotificationChatCounts").getJSONObject("data").getInt("unread_notifications"))
        screen.findViewById<View>(R.id.tvMarkAllAsRead).performClick()
        // After mark-all, every row has isRead 1 and the server's unread count drops to 0.
        DashboardSupport.await { screen.notificationList.isNotEmpty() && screen.notificationList.all { it.isRead == 1 } }
        assertEquals(0, call(user, "getUnreadNotificationChatCounts").getJSONObject("data").getInt("unread_notifications"))
    }

    @Test
    fun leaderBoardOpensFromHomeAndFollowsAStreamer() {
        val star = newUser("star")
        // Six streams are started by the star before the gift stream.
        repeat(6) { startStream(star, "star stream $it") }
        // a giver: the daily reward's 10 coins sent as a gift in the star's stream
        val giver = newUser("giver")
        call(giver, "claimLoginReward", JSONObject().put("login_day", "1"))
        // The gift stream's id is held alone in one object, reused for both join and gift.
        val stream = JSONObject().put("streaming_id", startStream(star, "gift stream").get("streaming_id"))
        call(giver, "joinStreaming", stream)
        val gift = JSONObject().put("gift_id", "1").put("gift_name", "Rose").put("gift_price", "10").put("gift_quantity", "1")
        // JSONObject(stream.toString()) copies the object, so putting gifts does not change
        // stream.
        assertEquals(1, call(giver, "sendGift", JSONObject(stream.toString()).put("gifts", JSONArray().put(gift))).getInt("code"))
        val dash = startApp(newUser())
        home(dash).requireView().findViewById<View>(R.id.imgLeaderBoard).performClick()
        val board = DashboardSupport.next(dash, LeaderBoardActivity::class.java)
        // the first tab lists the givers
        val firstName = board.findViewById<TextView>(R.id.firstUserName)
        // The first tab's top spot shows the giver's name, from the one 10-coin gift.
        DashboardSupport.await { firstName.isShown && firstName.text.toString() == giver.getString("username") }
        val tabs = board.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs)
        tabs.getTabAt(1)!!.select()
        // Selecting tab 1 sets board.type to "2", and the star must appear in board.users.
        DashboardSupport.await { board.type == "2" && board.users.any { it.userId == star.getInt("user_id") } }
        val index = board.users.indexOfFirst { it.userId == star.getInt("user_id") }
        // The top three places have their own follow buttons; later users sit in the list from
        // index 3, so index 4 maps to row 1.
        if (index < 3) {
            board.findViewById<View>(listOf(R.id.followFirst, R.id.followSecond, R.id.followThird)[index]).performClick()
        } else {
            val rv = board.findViewById<RecyclerView>(R.id.recyclerView)
            DashboardSupport.layout(rv)
            rv.scrollToPosition(index - 3)
            DashboardSupport.layout(rv)
            rv.findViewHolderForAdapterPosition(index - 3)!!.itemView.findViewById<View>(R.id.followingBtn).performClick()
        }
        DashboardSupport.await { ShadowToast.getTextOfLatestToast() == "Followed successfully" }
        // The star's fans count is "1" after the single follow.
        assertEquals("1", call(star, "getProfile").getJSONObject("data").getString("fans"))
    }
}
