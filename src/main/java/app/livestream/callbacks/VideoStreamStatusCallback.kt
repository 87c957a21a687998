/*
 * Handles an OkHttp reply that says whether the streamer of a LiveVideoStreamActivity is still in
 * the channel. The body is read on the network thread, and every UI effect is posted with
 * runOnUiThread as a StreamStatusRunnable whose type picks the action. The loading dialog is
 * always hidden first. After that, the activity joins the stream when in_channel is true, or ends
 * the dead session and closes when it is false. A failed call only hides the dialog.
 */
package app.livestream.callbacks

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.zennevan.DashBoardActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class VideoStreamStatusCallback(val activity:LiveVideoStreamActivity) : Callback {
    override fun onResponse(call: Call, response: Response) {
        val body = response.body
        // A null body leaves result null. The !! below then throws, and the catch swallows it
        // after the dialog has already been hidden.
        val result = body?.string()
        // Posted before parsing, so the dialog goes away whatever the reply holds.
        activity.runOnUiThread(StreamStatusRunnable(0,this))
        try {
            Log.d(
                "LiveStream == ",
                "getStreamStatusForOfStreamer onResponse $result"
            )
            val jsonObj = JSONObject(result!!)
            // When success is false, nothing further happens and the screen stays open.
            if (jsonObj.getBoolean("success")) {
                if (jsonObj.getJSONObject("data")
                        .getBoolean("in_channel")
                ) {
                    activity.runOnUiThread(StreamStatusRunnable(1,this))
                } else {
                    // This runs on the network thread, before the toast and finish are posted.
                    LiveVideoStreamActivity.endDeadSession(
                        activity,
                        activity.streamingId,
                        activity.channelName
                    )
                    activity.runOnUiThread(StreamStatusRunnable(2,this))
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    override fun onFailure(call: Call, e1: IOException) {
        Log.d(
            "LiveStream == ",
            "getStreamStatusForOfStreamer onFailure " + e1.localizedMessage
        )
        activity.runOnUiThread {
            // The activity may already be destroyed when the call fails, so the dialog is touched
            // only while it is alive.
            if (!activity.isDestroyed) {
                if (activity.loadingDialog != null) {
                    if (activity.loadingDialog?.isShowing()!!) {
                        activity.loadingDialog?.dismissDialog()
                    }
                }
            }
        }
    }

    // 0: hide the loading dialog, 1: join the stream, 2: the stream has ended
    class StreamStatusRunnable(private val type: Int,private val callback: VideoStreamStatusCallback) : Runnable {
        /**
         * A type other than 0, 1 or 2 matches no branch and does nothing.
         */
        override fun run() {
            when(type){
                0->{
                    // This is the same guarded dismissal as in onFailure.
                    if (!callback.activity.isDestroyed) {
                        if (callback.activity.loadingDialog != null) {
                            if (callback.activity.loadingDialog?.isShowing()!!) {
                                callback.activity.loadingDialog?.dismissDialog()
                            }
                        }
                    }
                }
                1->{
                    LiveVideoStreamActivity.sendJoinStreaming(
                        callback.activity,
                        callback.activity.streamingId,
                        callback.activity.channelName
                    )
                }
                2->{
                    Toast.makeText(
                        callback.activity,
                        "The livestream has been ended",
                        Toast.LENGTH_SHORT
                    ).show()
                    // When the activity was opened from a notification, the dashboard is started
                    // before finish is called.
                    if (callback.activity.isFromNotification) {
                        val mainIntent = Intent(callback.activity, DashBoardActivity::class.java)
                        callback.activity.startActivity(mainIntent)
                    }
                    callback.activity.finish()
                }
            }
        }
    }

}
