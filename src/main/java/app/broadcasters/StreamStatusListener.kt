/*
 * Handles the HTTP reply to a stream-status query and applies it to the stream fragment on the UI
 * thread. OkHttp calls onResponse or onFailure off the main thread, and both hide the progress
 * dialog. A successful reply then either joins the channel as audience or, when the streamer is no
 * longer in it, ends the dead session and closes the stream. UI steps are wrapped in
 * StreamStatusUiTask objects whose integer action picks the step.
 */
package app.broadcasters

import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.R
import com.zennevan.Utility.MaxHeightRecyclerView
import com.zennevan.VideoStreamViewPagerVerticalActivity
import com.zennevan.livestream.ui.VideoGridContainer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import io.agora.rtc.video.VideoEncoderConfiguration
import java.io.IOException
import org.json.JSONObject

class StreamStatusListener(
    val streamFragment: SingleLiveStreamFragment
) : Callback {

    /**
     * Action 0 hides the progress dialog, 1 joins and sets up viewing, and 2 reports the ended
     * stream. Any other code throws.
     */
    class StreamStatusUiTask(
        private val action: Int,
        private val listener: StreamStatusListener
    ) : Runnable {

        override fun run() {
            when (action) {
                0 -> {
                    // The guard keeps a detached or hidden fragment from being touched after the
                    // request returns.
                    if (listener.streamFragment.baseActivity != null && listener.streamFragment.isVisible) {
                        if (listener.streamFragment.progressHelper != null && listener.streamFragment.progressHelper!!.isShowing()!!) listener.streamFragment.progressHelper?.dismissDialog()
                    }
                }

                1 -> {
                    Log.d("Streamora == ", "getStreamStatusForOfStreamer onResponse true")
                    // The fragment joins first, then the engine encoder is set to 640x480 at 15
                    // fps with a bitrate argument of 0 and fixed portrait orientation.
                    listener.streamFragment.joinStreaming(
                        listener.streamFragment.streamingId, listener.streamFragment.channelName
                    )
                    val activity = listener.streamFragment.baseActivity!!
                    val dimensions = VideoEncoderConfiguration.VD_640x480
                    val configuration = VideoEncoderConfiguration(
                        dimensions,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                    )
                    configuration.mirrorMode = 0

                    activity.getRtcEngine().setVideoEncoderConfiguration(configuration)

                    listener.streamFragment.commentLayoutManager =
                        LinearLayoutManager(listener.streamFragment.baseActivity!!, RecyclerView.VERTICAL, false)
                    // stackFromEnd keeps the newest comments anchored at the bottom of the list.
                    listener.streamFragment.commentLayoutManager!!.stackFromEnd = true
                    val commentRecycler = listener.streamFragment.requireView().findViewById<MaxHeightRecyclerView>(
                        R.id.recyclerViewComments
                    )
                    commentRecycler.layoutManager = listener.streamFragment.commentLayoutManager
                    val videoGrid = listener.streamFragment.requireView().findViewById<VideoGridContainer>(R.id.live_video_grid_layout)
                    videoGrid.setStatsManager(listener.streamFragment.baseActivity?.settingsStore)

                    // client role: audience
                    listener.streamFragment.streamingMode = 2

                    listener.streamFragment.baseActivity?.getRtcEngine()?.setClientRole(
                        listener.streamFragment.streamingMode
                    )
                    // The dimensions are kept on the fragment so they match the encoder
                    // configuration set above.
                    listener.streamFragment.videoDimensions = dimensions
                }

                2 -> {
                    // This step needs baseActivity to be non-null. Only the vertical pager
                    // activity gets finishStreamStatus, so other activities just show the toast.
                    Toast.makeText(listener.streamFragment.baseActivity!!, "The livestream has been ended", Toast.LENGTH_SHORT).show()
                    val currentActivity = listener.streamFragment.baseActivity
                    if (currentActivity is VideoStreamViewPagerVerticalActivity) {
                        currentActivity.finishStreamStatus()
                    }
                }

                else -> throw NullPointerException()
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The body string is read once, here on the OkHttp thread, before any UI task is posted.
        val responses = response.body?.string()
        // Progress is dismissed before parsing, so it is hidden whatever the reply says.
        streamFragment.baseActivity?.runOnUiThread(StreamStatusUiTask(0, this))
        try {
            Log.d("Streamora == ", "getStreamStatusForOfStreamer onResponse $responses")
            val responseObject = JSONObject(responses)
            // A reply with success false does nothing more. Missing keys make getBoolean or
            // getJSONObject throw JSONException, which ends in the catch.
            if (responseObject.getBoolean("success")) {
                val dataObject = responseObject.getJSONObject("data")
                // When in_channel is true the stream is live and the viewer joins. When it is
                // false the session is treated as dead.
                if (dataObject.getBoolean("in_channel")) {
                    if (streamFragment.baseActivity != null && streamFragment.isVisible) streamFragment.baseActivity?.runOnUiThread(StreamStatusUiTask(1, this))
                } else {
                    if (streamFragment.baseActivity != null && streamFragment.isVisible) {
                        // endDeadSession runs on this background thread, before the UI task is
                        // posted.
                        streamFragment.endDeadSession(streamFragment.streamingId, streamFragment.channelName)
                        streamFragment.baseActivity?.runOnUiThread(StreamStatusUiTask(2, this))
                    }
                }
            }
        } catch (e: Exception) {
            // Parse errors, including an unreadable or missing body, are only printed.
            e.printStackTrace()
        }
    }

    /**
     * A network failure only hides the progress dialog, with no retry or message.
     */
    override fun onFailure(call: Call, e: IOException) {
        Log.d("Streamora == ", "getStreamStatusForOfStreamer onFailure " + e.localizedMessage)
        streamFragment.baseActivity?.runOnUiThread {
            if (streamFragment.baseActivity != null && streamFragment.isVisible) {
                if (streamFragment.progressHelper != null && streamFragment.progressHelper?.isShowing()!!) streamFragment.progressHelper?.dismissDialog()
            }
        }
    }
}
