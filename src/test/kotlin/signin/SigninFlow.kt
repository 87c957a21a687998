package signin

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BaseActivity
import app.dialog.OkAlertDialog
import app.util.SharedPreferenceUtils
import com.facebook.login.LoginManager
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.zennevan.LoginActivity
import com.zennevan.R
import com.zennevan.SplashActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.StubServer
import java.time.Duration
import kotlin.random.Random

/** Steps the sign-in tests share: a logged-out start, waiting on replies, dialogs and rows. */
object SigninFlow {
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = SharedPreferenceUtils.getInstance(app)

    /** Logged out, first launch, no social accounts; the socket reconnects without a session. */
    fun reset() {
        StubServer.start()
        prefs.putBoolean("is_login", false)
        prefs.putBoolean("is_first", true)
        prefs.putString("auth_token", "")
        prefs.putString("user_id", "")
        prefs.putString("userData", "")
        prefs.putString("is_interest", "0")
        BaseActivity.socketManager?.disconnect()
        LoginManager.account = null
        TwitterAuthClient.account = null
        TwitterCore.getInstance().sessionManager.clearActiveSession()
    }

    fun uid() = Random.nextInt(10_000_000, 99_999_999).toString()

    /** The app's start (SplashActivity) while logged out: the login screen it opens. */
    fun startApp(): LoginActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        drain(splash)
        check(!prefs.getBoolean("is_login", false)) { "logged in before the start" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return open(shadowOf(splash).nextStartedActivity)
    }

    /** Robolectric keeps one queue of started activities for the whole app: drop what is in it. */
    private fun drain(activity: Activity): Intent? {
        var last: Intent? = null
        while (true) last = shadowOf(activity).nextStartedActivity ?: return last
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Runs the main looper (with its clock) until condition() holds; replies come on other threads. */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            check(System.currentTimeMillis() < until) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** The activity the screen starts, once it has started one (the latest, if several). */
    fun next(activity: Activity): Intent {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return drain(activity)!!
    }

    /** The message of the last OK dialog (CustomDialog, SendPasswordDialog) shown, or null. */
    fun okMessage(): String? = ShadowDialog.getShownDialogs().filterIsInstance<OkAlertDialog>().lastOrNull()
        ?.takeIf { it.isShowing }?.findViewById<AppCompatTextView>(R.id.tvMessage)?.text?.toString()

    fun <T : Dialog> shownDialog(type: Class<T>): T? =
        ShadowDialog.getShownDialogs().filterIsInstance(type).lastOrNull()

    /** The row view at position, laying the list out first when it has no children yet. */
    fun row(list: RecyclerView, position: Int): View {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920 * 4, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920 * 4)
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A user made through the server directly (test setup), signed up with email and password. */
    fun emailUser(password: String, interestsSet: Boolean = false): JSONObject {
        val id = uid()
        val reply = StubServer.call("signupWithEmail", JSONObject().put("username", "mail$id")
            .put("email", "mail$id@test.example").put("password", StubServer.md5(password)).put("sign_up_with", "1")
            .put("referral_code", ""))
        check(reply.getInt("code") == 1) { reply.toString() }
        val user = reply.getJSONObject("data")
        if (interestsSet) {
            StubServer.call("setInterests", JSONObject().put("interests", "1"), user.getString("auth_token"))
        }
        return user
    }
}
