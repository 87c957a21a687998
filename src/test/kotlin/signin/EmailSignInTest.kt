/*
 * Drives the email sign-in on the login screen against the stub server and checks where each
 * outcome leads. Each test creates its own user on the server with SigninFlow.emailUser, starts
 * the app, fills the email and password fields and clicks sign-in. A success is judged by the
 * Intent that SigninFlow.next returns from the login activity and by the values left in prefs. A
 * failure is judged by the message from SigninFlow.okMessage, by no activity being started, and by
 * is_login staying false.
 */
package signin

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.zennevan.DashBoardActivity
import com.zennevan.InterestActivity
import com.zennevan.R
import org.json.JSONArray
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
import signin.SigninFlow.prefs
import support.StubServer
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class EmailSignInTest {

    /**
     * Runs before every test, so each test starts from the state SigninFlow.reset sets up and not
     * from prefs written by an earlier test.
     */
    @Before
    fun setUp() = SigninFlow.reset()

    @Test
    fun emailSignInStoresTheSessionAndOpensTheDashboard() {
        // With interestsSet = true the server treats the user as having chosen interests, so the
        // next screen is the dashboard and is_interest is "1". Compare the test below, which
        // leaves it unset.
        val user = SigninFlow.emailUser("secret1", interestsSet = true)
        val login = SigninFlow.startApp()
        login.findViewById<AppCompatEditText>(R.id.email).setText(user.getString("email"))
        login.findViewById<AppCompatEditText>(R.id.password).setText("secret1")
        login.findViewById<AppCompatButton>(R.id.signin).performClick()

        val next = SigninFlow.next(login)
        assertEquals(DashBoardActivity::class.java.name, next.component!!.className)
        assertTrue(prefs.getBoolean("is_login", false))
        assertEquals(user.getString("auth_token"), prefs.getString("auth_token", ""))
        // user_id is read with get(...).toString() because it may not be text in the JSON, while
        // the app stores it as a string.
        assertEquals(user.get("user_id").toString(), prefs.getString("user_id", ""))
        assertEquals("1", prefs.getString("is_interest", ""))
        // userData holds the user object as JSON text, so it is parsed back and its email
        // compared.
        assertEquals(user.getString("email"), JSONObject(prefs.getString("userData", "")!!).getString("email"))
        // registerDeviceOnFirstLaunch has registered this device's messaging token with the server.
        val devices = { JSONArray(URL("http://127.0.0.1:${StubServer.PORT}/devices?user_id=${user.get("user_id")}").readText()) }
        // devices is a lambda, so each call fetches the list again. The registration may land
        // after the dashboard intent appears, so the test waits until the list for this user is
        // not empty.
        SigninFlow.waitFor { devices().length() > 0 }
        // Exactly one entry, so this sign-in registered the device once.
        assertEquals(1, devices().length())
        // The token the server received must be the fcm_token the app stored.
        assertEquals(prefs.getString("fcm_token", ""), devices().getJSONObject(0).getString("device_token"))
    }

    @Test
    fun aUserWithoutInterestsGoesToInterests() {
        // Without interestsSet the user has no interests yet, so the app must route to
        // InterestActivity and store is_interest as "0".
        val user = SigninFlow.emailUser("secret2")
        val login = SigninFlow.startApp()
        login.findViewById<AppCompatEditText>(R.id.email).setText(user.getString("email"))
        login.findViewById<AppCompatEditText>(R.id.password).setText("secret2")
        login.findViewById<AppCompatButton>(R.id.signin).performClick()
        assertEquals(InterestActivity::class.java.name, SigninFlow.next(login).component!!.className)
        assertEquals("0", prefs.getString("is_interest", ""))
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val user = SigninFlow.emailUser("secret4")
        val login = SigninFlow.startApp()
        login.findViewById<AppCompatEditText>(R.id.email).setText(user.getString("email"))
        login.findViewById<AppCompatEditText>(R.id.password).setText("not-it")
        login.findViewById<AppCompatButton>(R.id.signin).performClick()
        // The server's refusal text is shown in the message that okMessage reads, so the test
        // waits for it before comparing.
        SigninFlow.waitFor { SigninFlow.okMessage() != null }
        assertEquals("Incorrect password", SigninFlow.okMessage())
        // No next activity and is_login still false show that a failed sign-in leaves the session
        // untouched.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(prefs.getBoolean("is_login", false))
    }

    @Test
    fun emptyFieldsAreRefusedBeforeAnyRequest() {
        val login = SigninFlow.startApp()
        // With both fields empty the email is checked first. The test then fills only the email to
        // reach the password check, and no activity starts at either step.
        login.findViewById<AppCompatButton>(R.id.signin).performClick()
        SigninFlow.waitFor { SigninFlow.okMessage() != null }
        assertEquals("Please enter email", SigninFlow.okMessage())
        login.findViewById<AppCompatEditText>(R.id.email).setText("someone@test.example")
        login.findViewById<AppCompatButton>(R.id.signin).performClick()
        SigninFlow.waitFor { SigninFlow.okMessage() == "Please enter password" }
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
