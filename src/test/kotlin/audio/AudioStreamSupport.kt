package audio

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dialog.GiftSenderBase
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import io.agora.rtc.Constants
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import support.StubServer
import support.StubServer.signInApp

/**
 * Users and streams of the audio tests: users sign up on the stub server, the app's session is
 * the one StubServer.signIn stores, and the screen opens with the extras its callers put.
 */
object AudioStreamSupport {

    /** What the go-live screen hands GoLiveCountdown for an audio stream (the server names the channel). */
    fun goLiveData(): JSONObject = JSONObject()
        .put("streaming_title", "Evening talk")
        .put("streaming_mode_type", "2")
        .put("streaming_type", "2")
        .put("latitude", 0.0).put("longitude", 0.0)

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
        val reply = StubServer.call("startStreaming", goLiveData(), host.getString("auth_token"))
        check(reply.getInt("code") == 1) { reply.toString() }
        return reply.getJSONObject("data")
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

    /** Lays out list (of a screen or a dialog) and returns the row at position. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the gift giftId on the gift sheet's first page (eight gifts a page, ids from "1"). */
    fun tapGift(sheet: Dialog, giftId: String) {
        val pages = sheet.findViewById<ViewPager>(R.id.giftViewPager)
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        pages.layout(0, 0, 1080, 1920)
        val grid = (0 until pages.childCount).map { pages.getChildAt(it).findViewById<RecyclerView>(R.id.gridView) }
            .first { (it.adapter as GiftSenderBase.GiftAdapter).gifts[0].gift_id == "1" }
        row(grid, giftId.toInt() - 1).findViewById<View>(R.id.mainLayout).performClick()
    }

    /** Taps the entry titled title of the popup menu showing now. */
    fun tapMenuItem(title: String) {
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
