/*
 * Tests the login screen's Facebook, Twitter and Instagram buttons against the stub server. The
 * Facebook and Twitter accounts are set on LoginManager.account and TwitterAuthClient.account
 * before the app starts, and reset clears them again. An account the server does not know leads to
 * RegisterWithoutEmailActivity with the account's social extras, and register completes that
 * sign-up up to InterestActivity. One test carries a new Facebook user on through interests to the
 * dashboard's go-live button. The Instagram test fetches the OAuth page over HTTP and hands its
 * redirect to the auth dialog's WebViewClient.
 */
package signin

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ContactVerifyDialog
import app.dialog.InstagramAuthDialog
import com.facebook.login.LoginManager
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.zennevan.DashBoardActivity
import com.zennevan.InterestActivity
import com.zennevan.LoginActivity
import com.zennevan.R
import com.zennevan.RegisterWithoutEmailActivity
import com.zennevan.SelectGoLiveOptionActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import signin.SigninFlow.prefs
import support.StubServer

@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {

    @Before
    fun setUp() = SigninFlow.reset()

    /** The unregistered account's registration: username + terms on RegisterWithoutEmailActivity. */
    private fun register(intent: Intent, username: String): Intent {
        val screen = SigninFlow.open<RegisterWithoutEmailActivity>(intent)
        screen.findViewById<AppCompatEditText>(R.id.username).setText(username)
        screen.findViewById<AppCompatCheckBox>(R.id.check_term_text).isChecked = true
        screen.findViewById<AppCompatButton>(R.id.signup).performClick()
        // Waits for the activity the signup tap starts, checks that it is the interests screen and
        // returns its intent, so the caller can open that screen.
        val next = SigninFlow.next(screen)
        assertEquals(InterestActivity::class.java.name, next.component!!.className)
        return next
    }

    /**
     * The social buttons are image views on the login screen, found by id and clicked.
     */
    private fun tap(login: LoginActivity, id: Int) = login.findViewById<AppCompatImageView>(id).performClick()

    @Test
    fun facebookUnknownAccountRegistersThenSignsIn() {
        val id = SigninFlow.uid()
        // This account has an email, and its id, name and email all show up as extras in the
        // registration intent.
        LoginManager.account = JSONObject().put("id", "fb$id").put("name", "Face Book").put("email", "fb$id@test.example")
        var login = SigninFlow.startApp()
        tap(login, R.id.facebook)
        val toRegister = SigninFlow.next(login)
        assertEquals(RegisterWithoutEmailActivity::class.java.name, toRegister.component!!.className)
        // socialType "3" is what the Facebook button sends; the Twitter test below expects "5" and
        // the Instagram test "4".
        assertEquals("3", toRegister.getStringExtra("socialType"))
        assertEquals("fb$id", toRegister.getStringExtra("socialId"))
        assertEquals("Face Book", toRegister.getStringExtra("socialUserName"))
        assertEquals("fb$id@test.example", toRegister.getStringExtra("social_media_email"))
        register(toRegister, "fb$id")
        // The user_id the server gave at registration, kept so the second sign-in can be compared
        // with it.
        val userId = prefs.getString("user_id", "")

        // Next time the same Facebook account signs straight in.
        SigninFlow.reset()
        // reset cleared the account, so it is set again. This time it has no email, yet the second
        // sign-in below must return the same user_id.
        LoginManager.account = JSONObject().put("id", "fb$id").put("name", "Face Book")
        login = SigninFlow.startApp()
        tap(login, R.id.facebook)
        // A known account skips registration and goes straight to interests, with the stored
        // user_id unchanged and is_login true.
        assertEquals(InterestActivity::class.java.name, SigninFlow.next(login).component!!.className)
        assertEquals(userId, prefs.getString("user_id", ""))
        assertTrue(prefs.getBoolean("is_login", false))
    }

    @Test
    fun facebookSignUpWithoutEmailIsAskedToVerifyBeforeGoingLive() {
        val id = SigninFlow.uid()
        // There is no email on this account, so the user is registered without one.
        LoginManager.account = JSONObject().put("id", "fb$id").put("name", "Face Book")
        val login = SigninFlow.startApp()
        tap(login, R.id.facebook)
        // register returns the interests intent, and that intent opens the interests screen.
        val interests = SigninFlow.open<InterestActivity>(register(SigninFlow.next(login), "fb$id"))
        val list = interests.findViewById<RecyclerView>(R.id.recyclerView)
        // The interest rows come from a server reply on another thread, so waitFor runs the looper
        // until the adapter has at least one row.
        SigninFlow.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // row lays the list out when row 0 has no view holder yet. Tapping the row picks one
        // interest before Apply.
        SigninFlow.row(list, 0).findViewById<View>(R.id.layoutMain).performClick()
        interests.findViewById<AppCompatButton>(R.id.btnApply).performClick()
        val dash = SigninFlow.open<DashBoardActivity>(SigninFlow.next(interests))

        // The app is granted all of the dashboard's stream permissions before the tap, so the
        // go-live path does not hinge on a permission grant.
        shadowOf(SigninFlow.app).grantPermissions(*dash.streamPermissions)
        dash.findViewById<View>(R.id.goLive).performClick()
        SigninFlow.waitFor { SigninFlow.shownDialog(ContactVerifyDialog::class.java)?.isShowing == true }
        // Pops every activity the dashboard started (generateSequence stops at the first null) to
        // check that the go-live options screen is not among them.
        val started = generateSequence { shadowOf(dash).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(SelectGoLiveOptionActivity::class.java.name !in started)
    }

    @Test
    fun facebookCancelledDoesNothing() {
        val login = SigninFlow.startApp()
        tap(login, R.id.facebook)
        // One second runs on the clock with no Facebook account set. Nothing may be started, and
        // is_login must stay false.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(!prefs.getBoolean("is_login", false))
    }

    @Test
    fun twitterUnknownAccountGoesToRegistration() {
        val id = SigninFlow.uid()
        // The session carries a numeric id and a screen name. The registration intent carries that
        // id as a string.
        TwitterAuthClient.account = TwitterSession(id.toLong(), "tw_$id")
        val login = SigninFlow.startApp()
        tap(login, R.id.twitter)
        val toRegister = SigninFlow.next(login)
        assertEquals(RegisterWithoutEmailActivity::class.java.name, toRegister.component!!.className)
        assertEquals("5", toRegister.getStringExtra("socialType"))
        assertEquals(id, toRegister.getStringExtra("socialId"))
        assertEquals("tw_$id", toRegister.getStringExtra("socialUserName"))
    }

    @Test
    fun instagramCodeIsExchangedAndTheAccountChecked() {
        val login = SigninFlow.startApp()
        // The Instagram button shows InstagramAuthDialog, whose WebView has loaded the authorize
        // URL under base_url.
        tap(login, R.id.instagram)
        val dialog = SigninFlow.shownDialog(InstagramAuthDialog::class.java)!!
        val webView = dialog.findViewById<WebView>(R.id.webView)
        val authUrl = shadowOf(webView).lastLoadedUrl
        assertTrue(authUrl.startsWith(login.getString(R.string.base_url) + "oauth/authorize?"))
        // The page the WebView shows: the account the test signed in to Instagram (the stand-in's
        // test-only route) sends the browser to the redirect URL.
        val name = "ig" + SigninFlow.uid()
        val signIn = FormBody.Builder().add("username", name).build()
        // The POST runs on the test thread and its response is closed unread, because only the
        // sign-in it makes on the server matters.
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:${StubServer.PORT}/instagram/account").post(signIn).build()).execute().close()
        // The test fetches the authorize page itself, because Robolectric's WebView does not load
        // pages over the network.
        val page = OkHttpClient().newCall(Request.Builder().url(authUrl).build()).execute().body!!.string()
        // The first href on the page is the redirect, which must be redirect_url followed by
        // ?code=.
        val redirect = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        assertTrue(redirect.startsWith(login.getString(R.string.redirect_url) + "?code="))
        @Suppress("DEPRECATION")
        webView.webViewClient.shouldOverrideUrlLoading(webView, redirect)
        assertTrue(!dialog.isShowing)

        // The account behind the code is new to the server, so the login screen opens registration
        // with socialType "4" and the Instagram username.
        val toRegister = SigninFlow.next(login)
        assertEquals(RegisterWithoutEmailActivity::class.java.name, toRegister.component!!.className)
        assertEquals("4", toRegister.getStringExtra("socialType"))
        assertEquals(name, toRegister.getStringExtra("socialUserName"))
    }
}
