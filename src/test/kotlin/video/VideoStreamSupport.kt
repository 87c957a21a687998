package video

import android.content.Intent
import android.os.Looper
import app.callbacks.BaseActivity
import app.callbacks2.LiveStreamListener
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import io.agora.rtc.Constants
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import support.StubServer
import support.StubServer.signInApp
import java.time.Duration
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Users and streams of the video tests: users sign up on the stub server, the app's session is
 * the one StubServer.signIn stores, and the screen opens with the extras its callers put
 * (GoLiveCountdown for the host, SearchFragment / a notification for the audience).
 */
object VideoStreamSupport {

    /** A live video stream started by host on its own connection; the start reply's data. */
    fun startStream(host: JSONObject, mode: String = "2"): JSONObject {
        val reply = StubServer.call("startStreaming", JSONObject().put("streaming_title", "Morning run")
            .put("streaming_type", "1").put("streaming_mode_type", mode), host.getString("auth_token"))
        check(reply.getInt("code") == 1) { reply.toString() }
        return reply.getJSONObject("data")
    }

    /** GoLiveCountdown's intent for the video screen. */
    fun hostIntent(stream: JSONObject, mode: String = "2"): Intent =
        Intent(RuntimeEnvironment.getApplication(), LiveVideoStreamActivity::class.java)
            .putExtra("is_main_BroadCaster", true)
            .putExtra("streaming_id", stream.getInt("streaming_id"))
            .putExtra("noOfFans", stream.optString("no_of_fans", "0"))
            .putExtra("streaming_channel_name", stream.getString("streaming_channel_name"))
            .putExtra("streamer_id", stream.get("user_id").toString())
            .putExtra("streaming_mode_type", mode)
            .putExtra("key_user_role", Constants.CLIENT_ROLE_BROADCASTER)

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
     * The host's own screen on a stream started on the server. The app's socket then joins the
     * stream's room as after a start through the app (reconnectStream), so pushes reach it.
     */
    fun openAsHost(host: JSONObject, stream: JSONObject): LiveVideoStreamActivity {
        signInApp(host)
        val screen = open(hostIntent(stream)).get()
        val replies = ArrayBlockingQueue<String>(1)
        val listener = object : LiveStreamListener {
            override fun onMessageReceived(message: String, id: String) { replies.offer(message) }
            override fun onUserBlocked(id: String) {}
            override fun onUserReported(streamId: String) {}
            override fun onClose() {}
        }
        val json = JSONObject().put("streaming_id", "" + stream.get("streaming_id"))
            .put("streaming_channel_name", stream.getString("streaming_channel_name"))
        BaseActivity.socketManager!!.emit("reconnectStream", "response", json, false, false, listener)
        val reply = JSONObject(checkNotNull(replies.poll(10, TimeUnit.SECONDS)))
        check(reply.getInt("code") == 1) { reply.toString() }
        return screen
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

    /** A server message as the socket hands it to the screen. */
    fun push(method: String, data: Any, code: Int = 1, message: String = "Success"): String =
        JSONObject().put("code", code).put("method_name", method).put("message", message).put("data", data).toString()
}
