package pager

import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.AudioStreamVerticalViewPagerActivity
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.VideoStreamViewPagerVerticalActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import support.StubServer
import java.time.Duration

/**
 * Users and live streams of the pager tests: users sign up on the stub server, hosts go live on
 * their own connections, the viewer's app session is the one StubServer.signIn stores, and the
 * pagers open with the extras the home list puts (streamData, streamPosition, page_no, type).
 */
object PagerSupport {

    /** A live stream of host (streamingType "1" video, "2" audio); returns the channel name the server gave it. */
    fun startStream(host: JSONObject, streamingType: String, modeType: String = "2"): String {
        val data = JSONObject()
            .put("streaming_title", "Pager stream")
            .put("streaming_type", streamingType)
            .put("streaming_mode_type", modeType)
            .put("latitude", "0").put("longitude", "0")
        val reply = StubServer.call("startStreaming", data, host.getString("auth_token"))
        check(reply.getInt("code") == 1) { reply.toString() }
        return reply.getJSONObject("data").getString("streaming_channel_name")
    }

    /** The viewer's home list (homeScreen type "2", newest first), as the list's adapter holds it. */
    fun homeList(viewer: JSONObject, page: Int = 1): ArrayList<HomeStreamResponseModel> {
        val reply = StubServer.call("homeScreen", JSONObject().put("type", "2").put("page_no", "" + page), viewer.getString("auth_token"))
        check(reply.getInt("code") == 1) { reply.toString() }
        return Gson().fromJson(reply.getJSONObject("data").getJSONArray("streamings").toString(),
            object : TypeToken<ArrayList<HomeStreamResponseModel>>() {}.type)
    }

    fun positionOf(list: List<HomeStreamResponseModel>, channel: String) =
        list.indexOfFirst { it.streaming_channel_name == channel }

    /** The intent the home list starts the pager with for the stream at position. */
    fun pagerIntent(cls: Class<*>, list: ArrayList<HomeStreamResponseModel>, position: Int, page: Int = 1): Intent =
        Intent(RuntimeEnvironment.getApplication(), cls)
            .putParcelableArrayListExtra("streamData", list)
            .putExtra("streamPosition", position)
            .putExtra("page_no", page)
            .putExtra("type", "2")

    fun openVideoPager(intent: Intent): ActivityController<VideoStreamViewPagerVerticalActivity> =
        Robolectric.buildActivity(VideoStreamViewPagerVerticalActivity::class.java, intent).setup()

    fun openAudioPager(intent: Intent): ActivityController<AudioStreamVerticalViewPagerActivity> =
        Robolectric.buildActivity(AudioStreamVerticalViewPagerActivity::class.java, intent).setup()

    fun hostCall(host: JSONObject, method: String, channel: String, extra: JSONObject = JSONObject()): JSONObject {
        extra.put("streaming_channel_name", channel)
        return StubServer.call(method, extra, host.getString("auth_token"))
    }

    /**
     * Runs the main looper, moving its clock on 20 ms a turn (the pager starts a page 10 ms after
     * selecting it), until condition() holds; socket and HTTP replies arrive on other threads.
     */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < until) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }
}
