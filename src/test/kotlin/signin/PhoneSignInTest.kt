/*
 * Tests sign-in by phone number with an OTP. requestOtp switches the login screen to phone mode,
 * opens CountryPickerDialog and filters the country list by name down to one row. It then picks
 * that row, types the number and returns the intent that sign-in starts. enterOtp types a code and
 * submits it. The first test registers the number through stub server calls before touching the
 * app, so verifying the OTP leads straight to the dashboard; the second checks that a wrong code
 * is turned away.
 */
package signin

import android.content.Intent
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.CountryPickerDialog
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.zennevan.DashBoardActivity
import com.zennevan.LoginActivity
import com.zennevan.OtpVerificationActivity
import com.zennevan.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import signin.SigninFlow.prefs
import support.StubServer

@RunWith(RobolectricTestRunner::class)
class PhoneSignInTest {

    @Before
    fun setUp() = SigninFlow.reset()

    /** Login screen in phone mode with the country picked in the picker and the number typed; sends sendOTP. */
    private fun requestOtp(login: LoginActivity, country: String, phone: String): Intent {
        // Clicking mobile switches the login form to phone entry before the country code is
        // opened.
        login.findViewById<AppCompatImageView>(R.id.mobile).performClick()
        login.findViewById<AppCompatTextView>(R.id.countrycode).performClick()
        val picker = SigninFlow.shownDialog(CountryPickerDialog::class.java)!!
        val list = picker.findViewById<RecyclerView>(R.id.rvCountry)
        // Waiting for more than 200 rows makes sure the whole country list is in before the search
        // filters it.
        SigninFlow.waitFor { (list.adapter?.itemCount ?: 0) > 200 }
        picker.findViewById<AppCompatEditText>(R.id.etSearch).setText(country)
        // The search by name must leave exactly one row, which row 0 then picks.
        SigninFlow.waitFor { list.adapter?.itemCount == 1 }
        SigninFlow.row(list, 0).findViewById<android.view.View>(R.id.relative).performClick()
        // Picking a country must close the picker.
        assertFalse(picker.isShowing)
        login.findViewById<AppCompatEditText>(R.id.phone).setText(phone)
        login.findViewById<AppCompatButton>(R.id.signin).performClick()
        return SigninFlow.next(login)
    }

    /**
     * Types the code into the PIN field and submits it with sendpsd.
     */
    private fun enterOtp(screen: OtpVerificationActivity, otp: String) {
        screen.findViewById<PinEntryEditText>(R.id.etOtp).setText(otp)
        screen.findViewById<AppCompatButton>(R.id.sendpsd).performClick()
    }

    @Test
    fun aRegisteredNumberSignsInThroughTheOtp() {
        // Setup through the server: the number belongs to a user who has chosen interests.
        val phone = SigninFlow.uid() + "1"
        // Server-side setup: sendOTP returns the code and verifyOTP accepts it. signupWithoutEmail
        // with sign_up_with "2" creates the user, and setInterests "2,4" gives them interests, so
        // the app later goes to the dashboard.
        val otp = StubServer.call("sendOTP", JSONObject().put("country_code", "233").put("phone_number", phone))
            .getJSONObject("data").getString("otp")
        StubServer.call("verifyOTP", JSONObject().put("country_code", "233").put("phone_number", phone).put("otp", otp))
        val user = StubServer.call("signupWithoutEmail", JSONObject().put("username", "ph$phone").put("country_code", "233")
            .put("phone_number", phone).put("sign_up_with", "2").put("referral_code", "")).getJSONObject("data")
        StubServer.call("setInterests", JSONObject().put("interests", "2,4"), user.getString("auth_token"))

        val login = SigninFlow.startApp()
        // The number is typed with a leading 0 that the registration above lacks. The user_id
        // check at the end requires that both still name the same user.
        val otpIntent = requestOtp(login, "Ghana", "0$phone")
        assertEquals(OtpVerificationActivity::class.java.name, otpIntent.component!!.className)
        // Choosing Ghana must put country_code 233 in the intent, the same code the number was
        // registered under.
        assertEquals("233", otpIntent.getStringExtra("country_code"))
        val screen = SigninFlow.open<OtpVerificationActivity>(otpIntent)
        // resendOTP replaces the code: the first one is no longer taken.
        val first = otpIntent.getStringExtra("Otp")!!
        screen.findViewById<AppCompatTextView>(R.id.resendOtp).performClick()
        // The screen holds the current code in otp. Waiting until it differs from the Otp extra
        // means the resend reply has arrived, and submitting the new code then leads to the
        // dashboard.
        SigninFlow.waitFor { screen.otp != first }
        enterOtp(screen, screen.otp)
        assertEquals(DashBoardActivity::class.java.name, SigninFlow.next(screen).component!!.className)
        assertTrue(prefs.getBoolean("is_login", false))
        assertEquals(user.get("user_id").toString(), prefs.getString("user_id", ""))
    }

    @Test
    fun aWrongOtpIsRefused() {
        val login = SigninFlow.startApp()
        val otpIntent = requestOtp(login, "Nigeria", "0" + SigninFlow.uid())
        val screen = SigninFlow.open<OtpVerificationActivity>(otpIntent)
        // Picks a code sure to differ from the real one: if the screen's otp is "1234" the test
        // sends "4321", otherwise "1234".
        val wrong = if (screen.otp == "1234") "4321" else "1234"
        enterOtp(screen, wrong)
        SigninFlow.waitFor { ShadowToast.getTextOfLatestToast() != null }
        // A wrong code shows the incorrectotp toast, starts no activity and leaves is_login false.
        assertEquals(screen.getString(R.string.incorrectotp), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(prefs.getBoolean("is_login", false))
    }
}
