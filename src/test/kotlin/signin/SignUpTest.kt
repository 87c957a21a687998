/*
 * Drives the email sign-up screen in Robolectric against the stub server. Each test starts logged
 * out, taps the login screen's sign-up link and builds RegisterActivity from the intent that tap
 * started. One test fills the form, follows the new account to InterestActivity, and then checks
 * the account on the server directly, first by an email login and then by a refused second sign-up
 * with the same email. The other test takes the phone link instead, and hands the register
 * screen's result back to the login screen, which then shows its phone layout.
 */
package signin

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.InterestActivity
import com.zennevan.R
import com.zennevan.RegisterActivity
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
class SignUpTest {

    /**
     * Runs before each test. It brings the stub server up, logs the prefs out and clears both
     * social accounts, so startApp sees a first, logged-out launch.
     */
    @Before
    fun setUp() = SigninFlow.reset()

    @Test
    fun signUpWithEmailThenThatAccountSignsInByEmail() {
        // This is the login screen that SplashActivity starts once 3 s have run on the main
        // looper's clock.
        val login = SigninFlow.startApp()
        login.findViewById<AppCompatTextView>(R.id.signup).performClick()
        // The sign-up link starts RegisterActivity for a result, and the shadow records that start
        // in its for-result queue.
        val started = shadowOf(login).nextStartedActivityForResult
        // It is popped here too, so later reads of the started queue see only starts made after
        // the sign-up link.
        shadowOf(login).nextStartedActivity // the same start, in the plain queue
        assertEquals(RegisterActivity::class.java.name, started.intent.component!!.className)
        assertEquals(79, started.requestCode)
        // The register screen is built from the exact intent the login screen sent, so it gets the
        // same extras.
        val register = SigninFlow.open<RegisterActivity>(started.intent)

        // A random number from 10,000,000 to 99,999,998 (the upper bound of nextInt is exclusive)
        // keeps the username and email unique in the server store.
        val id = SigninFlow.uid()
        register.findViewById<AppCompatEditText>(R.id.username).setText("new$id")
        register.findViewById<AppCompatEditText>(R.id.email).setText("new$id@test.example")
        register.findViewById<AppCompatEditText>(R.id.password).setText("pass$id")
        register.findViewById<AppCompatCheckBox>(R.id.check_term_text).isChecked = true
        register.findViewById<AppCompatButton>(R.id.signup).performClick()
        // next runs the main looper until the register screen has started an activity and returns
        // the latest one. After a successful sign-up that activity is the interests screen, and
        // the prefs read as logged in.
        assertEquals(InterestActivity::class.java.name, SigninFlow.next(register).component!!.className)
        assertTrue(prefs.getBoolean("is_login", false))

        // The account signs in by the email job (the password went as its MD5).
        val again = StubServer.call("loginWithEmail", JSONObject().put("email", "new$id@test.example")
            .put("password", StubServer.md5("pass$id")))
        // Code 1 is the server's success reply. The user_id from this login must match the one the
        // app stored, and toString makes a numeric or string user_id compare alike.
        assertEquals(1, again.getInt("code"))
        assertEquals(prefs.getString("user_id", ""), again.getJSONObject("data").get("user_id").toString())
        // A second sign-up with the same email is refused with the server's message.
        val twice = SigninFlow.open<RegisterActivity>(started.intent)
        // This is a fresh RegisterActivity from the same intent. Only the username differs, so the
        // email alone causes the clash.
        twice.findViewById<AppCompatEditText>(R.id.username).setText("other$id")
        twice.findViewById<AppCompatEditText>(R.id.email).setText("new$id@test.example")
        twice.findViewById<AppCompatEditText>(R.id.password).setText("pass$id")
        twice.findViewById<AppCompatCheckBox>(R.id.check_term_text).isChecked = true
        twice.findViewById<AppCompatButton>(R.id.signup).performClick()
        // The server's reply arrives on a socket thread, so waitFor keeps running the main looper
        // until the OK dialog shows this text, and fails after 10 s.
        SigninFlow.waitFor { SigninFlow.okMessage() == "Email already exists" }
    }

    @Test
    fun choosingThePhoneReturnsToLoginInPhoneMode() {
        val login = SigninFlow.startApp()
        login.findViewById<AppCompatTextView>(R.id.signup).performClick()
        val started = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).nextStartedActivity // the same start, in the plain queue
        val register = SigninFlow.open<RegisterActivity>(started.intent)
        // The phone link finishes the register screen with RESULT_OK and a Phone extra of true,
        // without any sign-up call.
        register.findViewById<AppCompatTextView>(R.id.signupPhone).performClick()
        assertTrue(register.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
        assertTrue(shadowOf(register).resultIntent.getBooleanExtra("Phone", false))

        // The result is handed to the login screen by hand: receiveResult delivers it to
        // onActivityResult for the original intent.
        shadowOf(login).receiveResult(started.intent, shadowOf(register).resultCode, shadowOf(register).resultIntent)
        // With the Phone result the login screen switches to phone mode. The mobile row is shown,
        // the email field is gone and the button reads Continue.
        assertTrue(login.isMobileMode)
        assertEquals(View.VISIBLE, login.findViewById<LinearLayout>(R.id.linearMobile).visibility)
        assertEquals(View.GONE, login.findViewById<AppCompatEditText>(R.id.email).visibility)
        assertEquals(login.getString(R.string.Continue), login.findViewById<AppCompatButton>(R.id.signin).text.toString())
    }
}
