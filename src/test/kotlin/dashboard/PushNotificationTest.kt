/*
 * Robolectric tests feed push payloads that the stub server recorded into the app's messaging
 * service, as the push transport would. They then follow the tap on the resulting notification
 * through SplashActivity to the screen it routes to. pushes reads the server's push log for one
 * user over HTTP. deliver turns a payload into intent extras and returns the single notification
 * showing its text. tap fires the notification's content intent and runs the splash until it
 * starts the next activity. The last test takes the link path: a browsable VIEW intent resolves to
 * SplashActivity, which routes to the live stream.
 */
package dashboard

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.ChatActivity
import com.zennevan.Model.ChatUserModel
import com.zennevan.ProfileDetailActivity
import com.zennevan.R
import com.zennevan.SplashActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import com.zennevan.service.MyFirebaseMessagingService
import dashboard.DashboardSupport.home
import dashboard.DashboardSupport.startApp
import dashboard.DashboardSupport.startStream
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.StubServer
import support.StubServer.call
import support.StubServer.newUser
import java.net.URL
import java.time.Duration

/** Push messages through the app's messaging service, their notifications' taps, and links into the app. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The pushes the stub server sent for user's notifications (oldest first). */
    private fun pushes(user: JSONObject): List<JSONObject> {
        // A blocking HTTP read on the test thread, filtered to this user's id.
        val all = JSONArray(URL("http://127.0.0.1:${StubServer.PORT}/pushes?user_id=${user.get("user_id")}").readText())
        return (0 until all.length()).map { all.getJSONObject(it) }
    }

    /** The push service's part: it starts the app's messaging service with the message as extras. */
    private fun deliver(push: JSONObject): Notification {
        // The action and the from extra make the intent look like a push delivery; every payload
        // value is put as a string extra.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender")
        for (key in push.keys()) intent.putExtra(key, push.getString(key))
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails if no notification, or more than one, shows this text, so each test's push
        // text must be unique among posted notifications.
        return shadowOf(manager).allNotifications.single { shadowOf(it).contentText == push.getString("text") }
    }

    /** The user taps the notification: Android starts its intent, and the screen SplashActivity routes to. */
    private fun tap(notification: Notification): Intent {
        // Drains activities started earlier, so the next read returns the one the notification
        // started.
        while (shadowOf(app).nextStartedActivity != null) continue
        notification.contentIntent.send()
        val started = shadowOf(app).nextStartedActivity
        // Every notification tap goes to SplashActivity first; the splash then decides the screen.
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, started).setup().get()
        // Three seconds of main-looper time let the splash's timed work run before its started
        // activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun aTappedLiveNotificationOpensTheStream() {
        val host = newUser("live")
        val user = newUser()
        // Following the host makes this user a recipient of the host's live push.
        call(user, "followUnfollowUser", JSONObject().put("followed_user_id", host.get("user_id").toString()).put("is_follow", "1"))
        val stream = startStream(host, "pushed stream")
        // signInApp stores the session the app uses when the splash routes the tap.
        StubServer.signInApp(user)
        // single also proves exactly one push of notify_type "2" was sent.
        val push = pushes(user).single { it.getString("notify_type") == "2" }

        val opened = tap(deliver(push))
        assertEquals(LiveVideoStreamActivity::class.java.name, opened.component!!.className)
        assertEquals(stream.getInt("streaming_id"), opened.getIntExtra("streaming_id", 0))
        // streamer_id travels as a string extra, while streaming_id is an int extra.
        assertEquals(host.get("user_id").toString(), opened.getStringExtra("streamer_id"))
        // the tap marks it read
        StubServer.waitFor { call(user, "getUnreadNotificationChatCounts").getJSONObject("data").getInt("unread_notifications") == 0 }
    }

    @Test
    fun aNewFanPushedWhileTheDashboardIsOpenUpdatesTheBellAndOpensTheFan() {
        val user = newUser()
        // A first fan follows before the app starts, so the bell shows 1 on opening.
        call(newUser("fan"), "followUnfollowUser", JSONObject().put("followed_user_id", user.get("user_id").toString()).put("is_follow", "1"))
        val dash = startApp(user)
        // A lambda that looks the badge up again on every read.
        val badge = { home(dash).requireView().findViewById<AppCompatTextView>(R.id.notificationBadge) }
        DashboardSupport.await { badge().visibility == View.VISIBLE && badge().text.toString() == "1" }

        val fan = newUser("fan")
        call(fan, "followUnfollowUser", JSONObject().put("followed_user_id", user.get("user_id").toString()).put("is_follow", "1"))
        // last() takes the newest push, the second fan's follow.
        val notification = deliver(pushes(user).last())
        // Delivering the push while the dashboard is open raises the bell to 2.
        DashboardSupport.await { badge().text.toString() == "2" }

        val opened = tap(notification)
        assertEquals(ProfileDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(fan.get("user_id").toString(), opened.getStringExtra("user_id"))
    }

    @Test
    fun aChatMessagePushCountsOnTheChatBadgeAndOpensTheChatWithTheSender() {
        val user = newUser()
        val dash = startApp(user)
        val sender = newUser("sender")
        call(sender, "sendMessage", JSONObject().put("receiver_id", user.get("user_id").toString()).put("message", "hello you"))
        // notify_type "3" is the chat message push.
        val notification = deliver(pushes(user).single { it.getString("notify_type") == "3" })
        // The chat badge sits on the dashboard activity itself, not in the home fragment.
        val badge = dash.findViewById<AppCompatTextView>(R.id.chat_badge)
        DashboardSupport.await { badge.visibility == View.VISIBLE && badge.text.toString() == "1" }

        val opened = tap(notification)
        assertEquals(ChatActivity::class.java.name, opened.component!!.className)
        // The chat opens with the sender as its other user, passed as a parcelable extra.
        val chatUser = opened.getParcelableExtra<ChatUserModel>("userData")!!
        assertEquals(sender.getInt("user_id"), chatUser.user_id)
        assertEquals(sender.getString("username"), chatUser.username)
    }

    @Test
    fun aStreamLinkOpensTheStream() {
        val host = newUser("live")
        val stream = startStream(host, "linked stream")
        // The link is built from the app's own scheme, host and path resources, with the stream's
        // ids and channel as query parameters.
        val link = Uri.Builder().scheme(app.getString(R.string.config_scheme)).authority(app.getString(R.string.config_host))
            .appendPath(app.getString(R.string.config_path_service))
            .appendQueryParameter("streamerId", host.get("user_id").toString())
            .appendQueryParameter("channelId", stream.get("streaming_id").toString())
            .appendQueryParameter("channelName", stream.getString("streaming_channel_name"))
            .appendQueryParameter("streaming_mode_type", "1").appendQueryParameter("isVideoStream", "true").build()
        // The link is opened by a signed-in user.
        StubServer.signIn(app, newUser())
        // resolveActivity confirms that the manifest routes a browsable VIEW of this link to
        // SplashActivity; the splash is then built directly with the link.
        val resolved = app.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE), 0)
        assertEquals(SplashActivity::class.java.name, resolved!!.activityInfo.name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val opened = shadowOf(splash).nextStartedActivity
        assertEquals(LiveVideoStreamActivity::class.java.name, opened.component!!.className)
        assertEquals(stream.getInt("streaming_id"), opened.getIntExtra("streaming_id", 0))
        assertEquals(stream.getString("streaming_channel_name"), opened.getStringExtra("streaming_channel_name"))
    }
}
