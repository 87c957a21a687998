package audio

import android.content.Intent
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import io.agora.rtc.Constants
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import support.StubServer
import support.StubServer.signInApp
import java.util.UUID

/**
 * Users and streams of the audio tests: users sign up on the stub server, the app's session is
 * the one StubServer.signIn stores, and the screen opens with the extras its callers put.
 */
object AudioStreamSupport {

    /** What GoLiveCountdown sends for an audio stream, with a channel of its own. */
    fun goLiveData(): JSONObject = JSONObject()
        .put("streaming_title", "Evening talk")
        .put("streaming_type", "2")
        .put("streaming_mode_type", "2")
        .put("streaming_channel_name", "audio" + UUID.randomUUID().toString().substring(0, 8))
        .put("latitude", "0").put("longitude", "0")

    /** GoLiveCountdown's intent for the audio screen. */
    fun hostIntent(data: JSONObject): Intent =
        Intent(RuntimeEnvironment.getApplication(), LiveAudioStreamActivity::class.java)
            .putExtra("AUDIO_STREAM_DATA", data.toString())
            .putExtra("is_main_BroadCaster", true)
            .putExtra("streaming_mode_type", "2")
            .putExtra("key_user_role", Constants.CLIENT_ROLE_BROADCASTER)

    /** SearchFragment's intent for an audio stream (streaming_type other than "1"). */
    fun viewerIntent(stream: JSONObject, hostId: Any): Intent =
        Intent(RuntimeEnvironment.getApplication(), LiveAudioStreamActivity::class.java)
            .putExtra("is_main_BroadCaster", false)
            .putExtra("streaming_id", stream.getInt("streaming_id"))
            .putExtra("streamer_id", hostId.toString())
            .putExtra("streaming_channel_name", stream.getString("streaming_channel_name"))
            .putExtra("streaming_mode_type", "2")
            .putExtra("key_user_role", 2)

    /** A live audio stream started by host on its own connection; returns the start reply's data. */
    fun startStream(host: JSONObject): JSONObject {
        val data = goLiveData()
        val reply = StubServer.call("startStreaming", data, host.getString("auth_token"))
        check(reply.getInt("code") == 1) { reply.toString() }
        return reply.getJSONObject("data").put("streaming_channel_name", data.getString("streaming_channel_name"))
    }

    fun open(intent: Intent): ActivityController<LiveAudioStreamActivity> =
        Robolectric.buildActivity(LiveAudioStreamActivity::class.java, intent).setup()

    /** The viewer's screen on a live stream, joined (the seats arrived). */
    fun joinAsViewer(stream: JSONObject, host: JSONObject, viewer: JSONObject): LiveAudioStreamActivity {
        signInApp(viewer)
        val screen = open(viewerIntent(stream, host.get("user_id"))).get()
        StubServer.waitFor { screen.broadcasters.size > 0 }
        return screen
    }

    fun hostCall(host: JSONObject, method: String, stream: JSONObject, extra: JSONObject = JSONObject()): JSONObject {
        extra.put("streaming_id", "" + stream.get("streaming_id"))
        extra.put("streaming_channel_name", stream.getString("streaming_channel_name"))
        return StubServer.call(method, extra, host.getString("auth_token"))
    }
}
