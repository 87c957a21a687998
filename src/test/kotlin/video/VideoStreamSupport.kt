package video

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.zennevan.R
import com.zennevan.SelectGoLiveOptionActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import dashboard.DashboardSupport
import io.agora.rtc.Constants
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import support.StubServer
import support.StubServer.signInApp
import java.time.Duration

/**
 * Users and streams of the video tests: users sign up on the stub server, the app's session is
 * the one StubServer.signIn stores; the host goes live from the dashboard, and the audience's
 * screen opens with the extras its callers put (SearchFragment / a notification).
 */
object VideoStreamSupport {

    /** A live video stream started by host on its own connection; the start reply's data. */
    fun startStream(host: JSONObject, mode: String = "2"): JSONObject {
        val reply = StubServer.call("startStreaming", JSONObject().put("streaming_title", "Morning run")
            .put("streaming_type", "1").put("streaming_mode_type", mode), host.getString("auth_token"))
        check(reply.getInt("code") == 1) { reply.toString() }
        return reply.getJSONObject("data")
    }

    /** SearchFragment's intent for a video stream (streaming_type "1"). */
    fun viewerIntent(stream: JSONObject, mode: String = "2"): Intent =
        Intent(RuntimeEnvironment.getApplication(), LiveVideoStreamActivity::class.java)
            .putExtra("is_main_BroadCaster", false)
            .putExtra("streaming_id", stream.getInt("streaming_id"))
            .putExtra("streamer_id", stream.get("user_id").toString())
            .putExtra("streaming_channel_name", stream.getString("streaming_channel_name"))
            .putExtra("streaming_mode_type", mode)

    fun open(intent: Intent): ActivityController<LiveVideoStreamActivity> =
        Robolectric.buildActivity(LiveVideoStreamActivity::class.java, intent).setup()

    /**
     * The host goes live as the app does: the dashboard's go-live button, the go-live screen's
     * countdown (its startStreaming), then the video screen; the go-live screen is destroyed once
     * the stream screen is created, as Android does. Returns the screen and the stream (the
     * streaming_id, channel and host the screen holds).
     */
    fun goLive(host: JSONObject, multiGuest: Boolean = true): Pair<LiveVideoStreamActivity, JSONObject> {
        val dash = DashboardSupport.startApp(host)
        dash.findViewById<View>(R.id.goLive).performClick()
        val goLive = Robolectric.buildActivity(SelectGoLiveOptionActivity::class.java, started(dash, SelectGoLiveOptionActivity::class.java)).setup()
        val options = goLive.get()
        if (multiGuest) options.findViewById<View>(R.id.multicatmode).performClick()
        options.findViewById<View>(R.id.goLiveNow).performClick()
        // The tick showing "1" sends startStreaming; the countdown goes on once its reply is in.
        var steps = 0
        while (options.findViewById<TextView>(R.id.tvTimer).text.toString() != "1" && steps++ < 50) advance(100)
        StubServer.waitFor { options.streamingData != null }
        // The countdown ends, and the stream screen opens half a second later.
        StubServer.waitFor { advance(100); options.isFinishing }
        val screen = open(started(options, LiveVideoStreamActivity::class.java)).get()
        goLive.destroy()
        val stream = JSONObject().put("streaming_id", screen.streamingId).put("streaming_channel_name", screen.channelName)
            .put("user_id", host.get("user_id"))
        return Pair(screen, stream)
    }

    /** The next screen of class cls that from started (other intents before it are skipped). */
    fun started(from: Activity, cls: Class<*>): Intent {
        while (true) {
            val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${cls.simpleName} not started" }
            if (intent.component?.className == cls.name) return intent
        }
    }

    /** Clicks the item of the popup menu now shown (a PopupMenu's list). */
    fun clickMenuItem(itemId: Int) {
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == itemId }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays a view out at 720 x height px (Robolectric runs no frames of a dialog on its own). */
    fun layout(view: View, height: Int = 1280) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 720, height)
    }

    /** The viewer's screen on a live stream, joined (the broadcasters arrived). */
    fun joinAsViewer(stream: JSONObject, viewer: JSONObject): LiveVideoStreamActivity {
        signInApp(viewer)
        val screen = open(viewerIntent(stream)).get()
        StubServer.waitFor { screen.broadcasters.size > 0 }
        return screen
    }

    /** A call of user on the stream, on its own connection. */
    fun callOn(user: JSONObject, method: String, stream: JSONObject, extra: JSONObject = JSONObject()): JSONObject {
        extra.put("streaming_id", "" + stream.get("streaming_id"))
        extra.put("streaming_channel_name", stream.getString("streaming_channel_name"))
        return StubServer.call(method, extra, user.getString("auth_token"))
    }

    /** Lets the main looper's clock run (timers, delayed posts). */
    fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }
}
