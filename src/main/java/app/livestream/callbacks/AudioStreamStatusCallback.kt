/*
 * OkHttp callback for a stream-status request made by LiveAudioStreamActivity. It runs on OkHttp's
 * worker thread, so each UI change is handed to AudioStreamActionRunnable through runOnUiThread.
 * On any response the progress dialog is closed first, and then data.in_channel decides between
 * joining the stream and ending the dead session.
 */
package app.livestream.callbacks

import android.util.Log
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import org.json.JSONObject

class AudioStreamStatusCallback(val activity: LiveAudioStreamActivity) : Callback {
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val output = response.body?.string() ?: null
        // Progress
        activity.runOnUiThread(AudioStreamActionRunnable(0, this))

        try {
            Log.d("LiveApp == ", "getStreamStatusForOfStreamer onResponse $output")
            // A body that is not JSON, or that lacks success, data or in_channel, throws here or
            // below and ends in the catch with only a stack trace. When success is false, nothing
            // happens after the dialog closes.
            val json =  JSONObject(output)

            if(json.getBoolean("success")){
                val data = json.getJSONObject("data")
                if(data.getBoolean("in_channel")){
                    //join the streaming
                    activity.runOnUiThread(AudioStreamActionRunnable(1, this))


                }else{
                    //End the streaming
                    LiveAudioStreamActivity.endDeadSession(activity, activity.streamingId, activity.channelName)
                    // endDeadSession has already been called on this worker thread before action 2
                    // finishes the screen.
                    activity.runOnUiThread(AudioStreamActionRunnable(2, this))
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        Log.d("LiveApp == ", "getStreamStatusForOfStreamer onFailure ${e.localizedMessage}")
        // On a network failure the dialog is closed inline with the same checks as action 0, and
        // no join or end follows.
        activity.runOnUiThread(Runnable {
            if (!activity.isDestroyed){
                if (activity.progressDialog != null) {
                    if (activity.progressDialog?.isShowing()!!) {
                        activity.progressDialog!!.dismissDialog()
                    }
                }
            }
        })
    }
}
