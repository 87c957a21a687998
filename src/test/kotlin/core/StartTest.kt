/*
 * Checks where SplashActivity sends the app on start. launch builds the splash screen with a given
 * intent, runs the main looper, and returns the intent of the activity it started next. signIn
 * puts a fixed user into the app through StubServer before launch. With that, the tests compare
 * the logged-out route to login against the signed-in routes: the dashboard, interests, a stream
 * deep link, or a notification's target. Each test reads only the started intent's component,
 * extras or flags, and no target screen is ever built.
 */
package core

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.callbacks.BaseActivity
import app.util.SharedPreferenceUtils
import com.zennevan.CashoutTransferHistoryActivity
import com.zennevan.DashBoardActivity
import com.zennevan.InterestActivity
import com.zennevan.LoginActivity
import com.zennevan.ProfileDetailActivity
import com.zennevan.SplashActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * The default intent has no data and no extras, so it matches a plain launcher start.
     */
    private fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // idleFor moves the looper clock three seconds so delayed navigation posts run, and the
        // idle() after it runs whatever those posts queued in turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        shadowOf(Looper.getMainLooper()).idle()
        // This is null if the splash started nothing, and then the component!! in every caller
        // throws.
        return shadowOf(splash).nextStartedActivity
    }

    /**
     * The interests flag goes straight to StubServer.signIn; the default is true.
     */
    private fun signIn(interests: Boolean = true) {
        val user = JSONObject().put("user_id", 7).put("auth_token", "tok7").put("username", "seven")
        StubServer.signIn(RuntimeEnvironment.getApplication(), user, interests)
    }

    @Test
    fun loggedOutStartLandsOnLogin() {
        // No signIn runs before this launch, so the expected route is login.
        assertEquals(LoginActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun loggedInStartLandsOnDashboardOrInterestsFirst() {
        signIn()
        assertEquals(DashBoardActivity::class.java.name, launch().component!!.className)
        // With is_interest set to "0" after sign-in, the launch below goes to InterestActivity
        // even though it carries a stream link, so the interests check wins over the deep link.
        SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putString("is_interest", "0")
        val link = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .setData(Uri.parse("https://zennevan.test/stream?streamerId=3&channelId=9&channelName=ch3&streaming_mode_type=1&isVideoStream=true"))
        assertEquals(InterestActivity::class.java.name, launch(link).component!!.className)
    }

    @Test
    fun dynamicLinkToAStreamOpensIt() {
        signIn()
        val link = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .setData(Uri.parse("https://zennevan.test/stream?streamerId=3&channelId=9&channelName=ch3&streaming_mode_type=1&isVideoStream=true"))
        val started = launch(link)
        assertEquals(LiveVideoStreamActivity::class.java.name, started.component!!.className)
        // The link's channelName query value, ch3, comes through as the streaming_channel_name
        // extra.
        assertEquals("ch3", started.getStringExtra("streaming_channel_name"))
    }

    @Test
    fun notificationTapRoutesByNotifyType() {
        StubServer.start()
        signIn()
        // A local helper that wraps the payload as a JSON string extra beside
        // isFromNotification=true.
        fun tap(json: JSONObject) = launch(
            Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
                .putExtra("isFromNotification", true).putExtra("notificationJson", json.toString())
        )
        // For notify_type "1" the profile's user_id extra is taken from notify_id ("12"), not from
        // unique_id ("5").
        val profile = tap(JSONObject().put("notify_type", "1").put("notify_id", "12").put("unique_id", "5"))
        assertEquals(ProfileDetailActivity::class.java.name, profile.component!!.className)
        assertEquals("12", profile.getStringExtra("user_id"))
        assertEquals(CashoutTransferHistoryActivity::class.java.name, tap(JSONObject().put("notify_type", "4")).component!!.className)
        assertEquals(DashBoardActivity::class.java.name, tap(JSONObject().put("notify_type", "9")).component!!.className)
        // Logged out, a tap leads to login with the back stack cleared.
        SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_login", false)
        val login = tap(JSONObject().put("notify_type", "1"))
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The flags must equal exactly these two, so any other flag on the login intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
    }
}
