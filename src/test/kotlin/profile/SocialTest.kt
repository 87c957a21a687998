/*
 * Covers the social screens reached from settings and from another user's profile. Each test
 * creates its users on StubServer and seeds follows, referrals or linked accounts with direct
 * calls before driving the app. Private helpers shorten the steps: settingsOf starts the app and
 * opens SettingsActivity, rows and row get a RecyclerView and lay it out so its view holders
 * exist, and menuItem picks an entry from a profile's popup by title. Results are checked on
 * screen and again through StubServer calls, and ProfileSupport.finish runs after each test.
 */
package profile

import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ProfileDetailDialog
import app.dialog.InstagramAuthDialog
import com.facebook.login.LoginManager
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.zennevan.BlockedUserActivity
import com.zennevan.ConnectedAccountsActivity
import com.zennevan.ContactUsActivity
import com.zennevan.FollowingActivity
import com.zennevan.InviteActivity
import com.zennevan.MyFansActivity
import com.zennevan.ProfileDetailActivity
import com.zennevan.R
import com.zennevan.ReportUserActivity
import com.zennevan.SettingsActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import profile.ProfileSupport.build
import profile.ProfileSupport.click
import profile.ProfileSupport.next
import profile.ProfileSupport.profileOf
import profile.ProfileSupport.startApp
import profile.ProfileSupport.waitForToast
import support.StubServer
import support.StubServer.call

/** Contact, invite, fans/following, blocks, other profiles, reports, connected accounts. */
@RunWith(RobolectricTestRunner::class)
class SocialTest {

    @After
    fun tearDown() = ProfileSupport.finish()

    /**
     * Each call starts the app from the splash screen again, so using it after startApp builds a
     * second dashboard.
     */
    private fun settingsOf(user: JSONObject): SettingsActivity {
        val dash = startApp(user)
        ProfileSupport.openProfileTab(dash, user).requireView().findViewById<View>(R.id.setting).performClick()
        return next(dash, SettingsActivity::class.java)
    }

    private fun rows(activity: android.app.Activity): RecyclerView =
        activity.findViewById(R.id.recyclerView)

    /** The row view at position, after laying the list out (Robolectric draws no frames by itself). */
    private fun row(list: RecyclerView, position: Int): View {
        // Exact 1080×1920 specs give the list a screen-sized area. Only rows inside that height
        // get holders, so a position outside it returns null and the !! throws.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the profile's report/block menu from its own button and clicks the item titled title. */
    private fun menuItem(detail: ProfileDetailActivity, title: String) {
        click(detail, R.id.setting)
        // The popup opened by the profile's settings button is read from the application shadow.
        // Its content is a ListView of MenuItems.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // Finds the entry by title. first throws NoSuchElementException if no entry has that
        // title.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
        // Passing a real row view from getView gives the item listener a view, as a real tap
        // would.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun contactUsShowsTheDetailsAndMailsThem() {
        val user = StubServer.newUser()
        val settings = settingsOf(user)
        click(settings, R.id.contact_us)
        val contact = next(settings, ContactUsActivity::class.java)
        // Waits until the contact reply is shown before the name is checked or the address
        // clicked.
        StubServer.waitFor { contact.findViewById<TextView>(R.id.email).text.toString() == "support@zennevan.test" }
        assertEquals("Zennevan Support", contact.findViewById<TextView>(R.id.name).text.toString())
        click(contact, R.id.email)
        val mail = ProfileSupport.started(contact) { it.action == Intent.ACTION_SEND }
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The mail intent carries the support address as the first entry of its EXTRA_EMAIL array.
        assertEquals("support@zennevan.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
    }

    @Test
    fun inviteShowsTheReferralCodeHistoryAndSharesAShortLink() {
        val user = StubServer.newUser()
        // The friend is registered with the user's qr_code as referral code, which puts exactly
        // one entry in the user's referral history.
        val friend = StubServer.newUser(referralCode = user.getString("qr_code"))
        val settings = settingsOf(user)
        click(settings, R.id.invite)
        val invite = next(settings, InviteActivity::class.java)
        // The wait also requires shareText, since the share button needs the built text.
        StubServer.waitFor { invite.findViewById<TextView>(R.id.sharecode).text.toString() == user.getString("qr_code") && invite.shareText != null }
        // (a loading row, rowType 1, may follow while the next page is asked for)
        val history = invite.referralHistory.filter { it.rowType == 0 }
        assertEquals(1, history.size)
        assertEquals(friend.getString("username"), history[0].getUsername())
        click(invite, R.id.shareIv)
        val share = ProfileSupport.started(invite) { it.action == Intent.ACTION_SEND }
        assertEquals(Intent.ACTION_SEND, share.action)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text starts with the referral code and a short link on the sample host. The
        // text is shown if the check fails.
        assertTrue(text, text.startsWith("Here is referral code ${user.getString("qr_code")}, https://sample.example/"))
    }

    @Test
    fun fansFollowBackAndFollowingUnfollow() {
        val me = StubServer.newUser()
        val fan = StubServer.newUser()
        // The fan follows the user through the server before the app starts, so the profile opens
        // with one fan.
        call(fan, "followUnfollowUser", JSONObject().put("followed_user_id", me.get("user_id").toString()).put("is_follow", "1"))
        val dash = startApp(me)
        val profile = ProfileSupport.openProfileTab(dash, me).requireView()
        assertEquals("1", profile.findViewById<TextView>(R.id.tvFansCount).text.toString())
        profile.findViewById<View>(R.id.tvFansCount).performClick()
        val fans = next(dash, MyFansActivity::class.java)
        // (rowType 1 is the loading row the list adds while it asks for the next page)
        StubServer.waitFor { fans.arrayList.count { it.rowType == 0 } == 1 }
        val fanRow = row(rows(fans), 0)
        assertEquals("Follow back", fanRow.findViewById<AppCompatButton>(R.id.followingBtn).text.toString())
        fanRow.findViewById<View>(R.id.followingBtn).performClick()
        waitForToast("Followed successfully")
        // Following back raises the user's followings count on the server to "1".
        assertEquals("1", profileOf(me).getString("followings"))

        profile.findViewById<View>(R.id.tvFollowingCount).performClick()
        val following = next(dash, FollowingActivity::class.java)
        StubServer.waitFor { following.users.count { it.rowType == 0 } == 1 }
        row(rows(following), 0).findViewById<View>(R.id.followingBtn).performClick()
        waitForToast("Unfollowed successfully")
        // Unfollowing removes the row from the local list as well as on the server.
        assertEquals(0, following.users.count { it.rowType == 0 })
        assertEquals("0", profileOf(me).getString("followings"))
    }

    @Test
    fun followOnAnotherProfileToggles() {
        val me = StubServer.newUser()
        val other = StubServer.newUser()
        startApp(me)
        // The profile screen is built directly from a user_id string extra. The earlier startApp
        // call is what signs in as me.
        val detail = build(ProfileDetailActivity::class.java, Intent().putExtra("user_id", other.get("user_id").toString()))
        val button = detail.findViewById<AppCompatButton>(R.id.followingBtn)
        StubServer.waitFor { button.text.toString() == "+ Follow" }
        click(detail, R.id.followingBtn)
        StubServer.waitFor { button.text.toString() == "Following" }
        // Each follow or unfollow changes the other user's fans count, read back here as a string.
        assertEquals("1", profileOf(other).getString("fans"))
        click(detail, R.id.followingBtn)
        StubServer.waitFor { button.text.toString() == "+ Follow" }
        assertEquals("0", profileOf(other).getString("fans"))
    }

    @Test
    fun otherProfileShowsItselfItsAccountsAndTheLiveNotificationSwitch() {
        val me = StubServer.newUser()
        val other = StubServer.newUser()
        // Two accounts of types "5" and "4" are linked to the other user through the server,
        // giving the names the sheets must show.
        call(other, "connectSocialMediaAccount", JSONObject().put("social_media_type", "5").put("social_media_id", "tw-" + other.get("user_id")).put("social_media_name", "other_on_twitter"))
        call(other, "connectSocialMediaAccount", JSONObject().put("social_media_type", "4").put("social_media_id", "ig-" + other.get("user_id")).put("social_media_name", "other_on_instagram"))
        startApp(me)
        val intent = Intent().putExtra("user_id", other.get("user_id").toString())
        val detail = build(ProfileDetailActivity::class.java, intent)
        // qrReady is the sign the other user's profile has loaded.
        StubServer.waitFor { detail.qrReady }
        assertEquals(other.getString("username"), detail.findViewById<TextView>(R.id.tvUsername).text.toString())
        // No Facebook account is linked, so that button is hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.facebook).visibility)
        // each account's sheet shows its name with its own icon
        for ((button, name, icon) in listOf(
            Triple(R.id.twitter, "other_on_twitter", R.drawable.profile_twitter_icon),
            Triple(R.id.instagram, "other_on_instagram", R.drawable.ic_instagram_icon)
        )) {
            click(detail, button)
            val sheet = ShadowDialog.getLatestDialog() as ProfileDetailDialog
            assertEquals(name, sheet.findViewById<TextView>(R.id.socialUsername)!!.text.toString())
            // createdFromResId checks which drawable resource the sheet's icon was made from.
            assertEquals(icon, shadowOf(sheet.findViewById<ImageView>(R.id.socialImage)!!.drawable).createdFromResId)
            sheet.dismiss()
        }

        val switch = detail.findViewById<SwitchCompat>(R.id.switchNotification)
        // The live notification switch starts on for a user just seen.
        assertTrue(switch.isChecked)
        switch.performClick()
        waitForToast("Live streaming notifications turned off")
        // A fresh screen for the same user shows the switch off, so the change was stored on the
        // server and not only in the view.
        val again = build(ProfileDetailActivity::class.java, intent)
        StubServer.waitFor { again.qrReady }
        assertFalse(again.findViewById<SwitchCompat>(R.id.switchNotification).isChecked)
    }

    @Test
    fun blockFromAProfileAndUnblockFromTheBlockedList() {
        val me = StubServer.newUser()
        val other = StubServer.newUser()
        startApp(me)
        val detail = build(ProfileDetailActivity::class.java, Intent().putExtra("user_id", other.get("user_id").toString()))
        StubServer.waitFor { detail.qrReady }
        // Blocks the other user from their profile's popup menu.
        menuItem(detail, "Block")
        waitForToast("User blocked successfully")

        val settings = settingsOf(me)
        click(settings, R.id.blockedusers)
        val blocked = next(settings, BlockedUserActivity::class.java)
        StubServer.waitFor { blocked.blockedUsers.count { it.rowType == 0 } == 1 }
        val blockedRow = row(rows(blocked), 0)
        assertEquals(other.getString("username"), blockedRow.findViewById<AppCompatTextView>(R.id.title).text.toString())
        blockedRow.findViewById<View>(R.id.followingBtn).performClick()
        waitForToast("User unblocked successfully")
        // The server's blocked list for me is empty once the unblock succeeds.
        assertEquals(0, call(me, "getBlockedUsers", JSONObject().put("page_no", "1")).getJSONObject("data").getJSONArray("blockedUsers").length())
    }

    @Test
    fun reportAUserNeedsAReason() {
        val me = StubServer.newUser()
        val other = StubServer.newUser()
        startApp(me)
        val detail = build(ProfileDetailActivity::class.java, Intent().putExtra("user_id", other.get("user_id").toString()))
        StubServer.waitFor { detail.qrReady }
        menuItem(detail, "Report")
        val report = next(detail, ReportUserActivity::class.java)
        StubServer.waitFor { report.reasonsAdapter != null }
        // no reason chosen: nothing is sent and the screen stays
        click(report, R.id.report)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(report.isFinishing)
        // Tapping row 1 selects it in the reasons adapter, which then lets the report go through.
        row(rows(report), 1).performClick()
        assertEquals(1, report.reasonsAdapter!!.selectedPosition)
        click(report, R.id.report)
        waitForToast("User reported successfully")
        assertTrue(report.isFinishing)
    }

    @Test
    fun connectedAccountsLinkFacebookTwitterAndInstagram() {
        val me = StubServer.newUser()
        val settings = settingsOf(me)
        click(settings, R.id.connected_accounts)
        val accounts = next(settings, ConnectedAccountsActivity::class.java)
        // LoginManager.account and TwitterAuthClient.account set the accounts the Facebook and
        // Twitter sign-ins return. Adding the user id keeps these ids distinct between users.
        LoginManager.account = JSONObject().put("id", "fb-" + me.get("user_id")).put("name", "Me On Facebook")
        TwitterAuthClient.account = TwitterSession(4242L + me.getInt("user_id"), "me_on_twitter")
        // The finally block clears both accounts and signs the Instagram page out, so later tests
        // start with no account signed in.
        try {
            click(accounts, R.id.facebook)
            StubServer.waitFor { accounts.findViewById<TextView>(R.id.facebookName).text.toString() == "Me On Facebook" }
            click(accounts, R.id.twitter)
            StubServer.waitFor { accounts.findViewById<TextView>(R.id.twitterName).text.toString() == "me_on_twitter" }
            // Instagram: with no account signed in its page cancels; with one it connects
            click(accounts, R.id.instagram)
            val cancelled = ShadowDialog.getLatestDialog() as InstagramAuthDialog
            // With no Instagram account signed in, following the page's link closes the dialog and
            // leaves the label at its connect text.
            ProfileSupport.followAuthPage(cancelled)
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(cancelled.isShowing)
            assertEquals(accounts.getString(R.string.profile_connect), accounts.findViewById<TextView>(R.id.instagramName).text.toString())
            // Signs the Instagram page in through the test route, after which the same steps
            // connect the account.
            ProfileSupport.instagramAccount("me_on_instagram")
            click(accounts, R.id.instagram)
            ProfileSupport.followAuthPage(ShadowDialog.getLatestDialog() as InstagramAuthDialog)
            StubServer.waitFor { accounts.findViewById<TextView>(R.id.instagramName).text.toString() == "me_on_instagram" }
        } finally {
            LoginManager.account = null
            TwitterAuthClient.account = null
            ProfileSupport.instagramAccount("")
        }
        val other = StubServer.newUser()
        // Another user sees all three linked names through getOtherUserProfile. The field keys are
        // spelled exactly as the server returns them.
        val seen = call(other, "getOtherUserProfile", JSONObject().put("other_user_id", me.get("user_id").toString())).getJSONObject("data")
        assertEquals("Me On Facebook", seen.getString("facebook_account_name"))
        assertEquals("me_on_twitter", seen.getString("twitter_acoount_name"))
        assertEquals("me_on_instagram", seen.getString("instagram_acoount_name"))
    }
}
