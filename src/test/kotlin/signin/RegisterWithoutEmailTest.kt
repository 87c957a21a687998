/*
 * Tests registration by phone without an email on RegisterWithoutEmailActivity. The first test
 * drives the whole path from the login screen: an unregistered number and its OTP, then the terms
 * and privacy links opening WebViewActivity, then a username and the terms box leading to
 * InterestActivity with the session stored. It then asks the stub server whether the number now
 * verifies as registered to the same user. The second test opens the screen directly and checks
 * that the username is required first and the terms second.
 */
package signin

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.zennevan.OtpVerificationActivity
import com.zennevan.InterestActivity
import com.zennevan.R
import com.zennevan.RegisterWithoutEmailActivity
import com.zennevan.WebViewActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import signin.SigninFlow.prefs
import support.StubServer

@RunWith(RobolectricTestRunner::class)
class RegisterWithoutEmailTest {

    @Before
    fun setUp() = SigninFlow.reset()

    @Test
    fun aVerifiedNumberRegistersWithAUsernameAndSignsInAgainLater() {
        // The phone job up to its end: an unregistered number, verified by its OTP.
        val phone = SigninFlow.uid()
        val login = SigninFlow.startApp()
        // No country is picked, so the form keeps its default code. The server calls at the end
        // use 234 for the same number and must find this user, so that default is 234.
        login.findViewById<AppCompatImageView>(R.id.mobile).performClick()
        login.findViewById<AppCompatEditText>(R.id.phone).setText("0$phone")
        login.findViewById<AppCompatButton>(R.id.signin).performClick()
        val otpScreen = SigninFlow.open<OtpVerificationActivity>(SigninFlow.next(login))
        // The screen holds the code it received in otp, so typing it back is the right code. Since
        // the number is new, verification leads to registration rather than the dashboard.
        otpScreen.findViewById<PinEntryEditText>(R.id.etOtp).setText(otpScreen.otp)
        otpScreen.findViewById<AppCompatButton>(R.id.sendpsd).performClick()
        val screen = SigninFlow.open<RegisterWithoutEmailActivity>(SigninFlow.next(otpScreen))

        // The terms link asks the server for the page addresses and opens the terms in WebViewActivity.
        screen.termsSpan!!.onClick(screen.findViewById<View>(R.id.term_text))
        // termsSpan.onClick is called directly instead of tapping inside the text, and the started
        // intent must carry a weburl ending in /pages/terms.
        val web = SigninFlow.next(screen)
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("weburl")!!.endsWith("/pages/terms"))
        val page = SigninFlow.open<WebViewActivity>(web)
        // The opened WebView must have loaded exactly the weburl extra.
        assertEquals(web.getStringExtra("weburl"), shadowOf(page.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
        screen.privacySpan!!.onClick(screen.findViewById<View>(R.id.term_text))
        // The privacy span goes the same way and must end in /pages/privacy.
        assertTrue(SigninFlow.next(screen).getStringExtra("weburl")!!.endsWith("/pages/privacy"))

        val username = "ph$phone"
        screen.findViewById<AppCompatEditText>(R.id.username).setText(username)
        screen.findViewById<AppCompatCheckBox>(R.id.check_term_text).isChecked = true
        screen.findViewById<AppCompatButton>(R.id.signup).performClick()
        // A new user has no interests yet, so registration leads to InterestActivity and stores
        // the session.
        assertEquals(InterestActivity::class.java.name, SigninFlow.next(screen).component!!.className)
        assertTrue(prefs.getBoolean("is_login", false))
        // userData holds the user object as JSON text, checked here for the chosen username.
        assertEquals(username, JSONObject(prefs.getString("userData", "")!!).getString("username"))

        // Registered by this job, the number now signs in by the phone job.
        val again = StubServer.call("sendOTP", JSONObject().put("country_code", "234").put("phone_number", phone))
        val signedIn = StubServer.call("verifyOTP", JSONObject().put("country_code", "234").put("phone_number", phone)
            .put("otp", again.getJSONObject("data").getString("otp"))).getJSONObject("data")
        // verifyOTP must now report is_registered 1 for this number and the same user_id the app
        // stored.
        assertEquals(1, signedIn.getInt("is_registered"))
        assertEquals(prefs.getString("user_id", ""), signedIn.get("user_id").toString())
    }

    @Test
    fun termsMustBeAcceptedAndTheUsernameGiven() {
        SigninFlow.startApp()
        // A bare intent with no extras is enough to reach the screen's field checks.
        val screen = SigninFlow.open<RegisterWithoutEmailActivity>(
            android.content.Intent(SigninFlow.app, RegisterWithoutEmailActivity::class.java))
        screen.findViewById<AppCompatButton>(R.id.signup).performClick()
        SigninFlow.waitFor { SigninFlow.okMessage() != null }
        assertEquals(screen.getString(R.string.enter_username), SigninFlow.okMessage())
        screen.findViewById<AppCompatEditText>(R.id.username).setText("nobody" + SigninFlow.uid())
        screen.findViewById<AppCompatButton>(R.id.signup).performClick()
        // Once a username is given, the unchecked terms box is what stops sign-up, with the
        // accept_pp_terms message.
        SigninFlow.waitFor { SigninFlow.okMessage() == screen.getString(R.string.accept_pp_terms) }
    }
}
