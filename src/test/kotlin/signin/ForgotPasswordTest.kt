/*
 * Covers the forgot-password screen reached from the login screen's forgotpassword link. The
 * success test sends a fresh user's email, waits for SendPasswordDialog, closes it with tvOk, then
 * asks the stub server directly whether the old password still signs in. The second test checks
 * the on-device email format check first, then the server's reply for an address that has no
 * account.
 */
package signin

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.SendPasswordDialog
import com.zennevan.ForgotPasswordActivity
import com.zennevan.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import support.StubServer

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    @Before
    fun setUp() = SigninFlow.reset()

    @Test
    fun forgotPasswordSendsANewPasswordAndTheOldOneStopsWorking() {
        // The password oldpass1 is used again at the end to prove it was replaced.
        val user = SigninFlow.emailUser("oldpass1")
        val login = SigninFlow.startApp()
        login.findViewById<AppCompatTextView>(R.id.forgotpassword).performClick()
        val screen = SigninFlow.open<ForgotPasswordActivity>(SigninFlow.next(login))
        screen.findViewById<AppCompatEditText>(R.id.email).setText(user.getString("email"))
        screen.findViewById<AppCompatButton>(R.id.sendpsd).performClick()
        // The dialog appears only after the server replies, so the test waits for it to be showing
        // before reading its message.
        SigninFlow.waitFor { SigninFlow.shownDialog(SendPasswordDialog::class.java)?.isShowing == true }
        assertEquals(screen.getString(R.string.sendpsd), SigninFlow.okMessage())
        // Pressing OK on the dialog must finish the forgot-password screen.
        SigninFlow.shownDialog(SendPasswordDialog::class.java)!!.findViewById<AppCompatTextView>(R.id.tvOk).performClick()
        assertTrue(screen.isFinishing)

        val old = StubServer.call("loginWithEmail", JSONObject().put("email", user.getString("email"))
            .put("password", StubServer.md5("oldpass1")))
        // Code 0 means loginWithEmail refused the old password, so the request really set a new
        // one.
        assertEquals(0, old.getInt("code"))
    }

    @Test
    fun anUnknownEmailShowsTheServersMessageAndABadOneIsRefused() {
        val login = SigninFlow.startApp()
        login.findViewById<AppCompatTextView>(R.id.forgotpassword).performClick()
        val screen = SigninFlow.open<ForgotPasswordActivity>(SigninFlow.next(login))
        screen.findViewById<AppCompatEditText>(R.id.email).setText("not-an-email")
        screen.findViewById<AppCompatButton>(R.id.sendpsd).performClick()
        // A text without email form is refused on the device with the dialog message.
        SigninFlow.waitFor { SigninFlow.okMessage() == "Please enter valid email" }
        // SigninFlow.uid makes the address fresh, so it matches no account.
        screen.findViewById<AppCompatEditText>(R.id.email).setText("nobody" + SigninFlow.uid() + "@test.example")
        screen.findViewById<AppCompatButton>(R.id.sendpsd).performClick()
        // The server's refusal for an unknown address shows as a toast, not through okMessage.
        SigninFlow.waitFor { ShadowToast.getTextOfLatestToast() == "No account found for this email" }
    }
}
