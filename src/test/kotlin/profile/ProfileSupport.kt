package profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.broadcasters.ProfileFragment
import app.callbacks.BaseActivity
import app.dialog.InstagramAuthDialog
import com.zennevan.DashBoardActivity
import com.zennevan.R
import com.zennevan.SplashActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import support.StubServer
import support.StubServer.call
import java.net.URL
import java.time.Duration

/** Users on the stub server, the app started signed in as one of them, and screen navigation. */
object ProfileSupport {
    fun profileOf(user: JSONObject): JSONObject = call(user, "getProfile").getJSONObject("data")

    /** Signs the app in as user and starts it from the launcher; returns the dashboard it opens. */
    fun startApp(user: JSONObject): DashBoardActivity {
        StubServer.start()
        StubServer.signIn(RuntimeEnvironment.getApplication(), user)
        // a fresh shared socket (and loading dialog) for this user's token, nothing from an earlier test
        BaseActivity.socketManager?.disconnect()
        BaseActivity.socketManager = null
        ShadowLog.stream = System.out
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return next(splash, DashBoardActivity::class.java)
    }

    /** The profile tab of the dashboard, once its getProfile reply is shown. */
    fun openProfileTab(dash: DashBoardActivity, user: JSONObject): ProfileFragment {
        dash.findViewById<View>(R.id.profileIV).performClick()
        StubServer.waitFor {
            val f = dash.supportFragmentManager.findFragmentById(R.id.content_frame)
            f is ProfileFragment && f.view?.findViewById<android.widget.TextView>(R.id.tvUsername)?.text?.toString() == user.getString("username")
        }
        return dash.supportFragmentManager.findFragmentById(R.id.content_frame) as ProfileFragment
    }

    /**
     * The next started intent that matches (Robolectric keeps one queue for the whole app, with
     * e.g. permission requests in it): earlier ones are skipped. Waits for replies meanwhile.
     */
    fun started(from: Activity, match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        StubServer.waitFor {
            while (found == null) {
                val i = shadowOf(from).nextStartedActivity ?: break
                if (match(i)) found = i
            }
            found != null
        }
        return found!!
    }

    fun started(from: Activity, cls: String): Intent = started(from) { it.component?.className == cls }

    /** The next activity of class cls started (for result or not), built (create, start, resume). */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T = build(cls, started(from, cls.name))

    fun <T : Activity> build(cls: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // onResume of the list screens requests after 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return activity
    }

    /** After a test: replies still on their way are handled in it, then the socket goes. */
    fun finish() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        BaseActivity.socketManager?.disconnect()
        BaseActivity.socketManager = null
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs the Instagram stand-in's authorize page in to username ("" signs out): a test-only route. */
    fun instagramAccount(username: String) {
        val body = FormBody.Builder().add("username", username).build()
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:${StubServer.PORT}/instagram/account").post(body).build()).execute().close()
    }

    /**
     * The Instagram dialog's WebView (Robolectric's loads nothing): reads the page it loaded and
     * follows its link to the redirect URL, which it returns.
     */
    fun followAuthPage(dialog: InstagramAuthDialog): String {
        val webView = dialog.findViewById<WebView>(R.id.webView)
        val page = URL(shadowOf(webView).lastLoadedUrl).readText()
        val redirect = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        @Suppress("DEPRECATION")
        webView.webViewClient.shouldOverrideUrlLoading(webView, redirect)
        return redirect
    }

    fun waitForToast(text: String) = StubServer.waitFor { ShadowToast.getTextOfLatestToast() == text }

    fun FragmentActivity.idle() = shadowOf(Looper.getMainLooper()).idle()
}
