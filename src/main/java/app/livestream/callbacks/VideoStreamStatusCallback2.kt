/*
 * OkHttp callback for a stream-status request made by AudioStreamingFragment, the fragment
 * counterpart of AudioStreamStatusCallback. The response is parsed on OkHttp's worker thread, and
 * each UI step goes to StatusActionRunnable through the fragment's activity. If the fragment is
 * detached, activity is null and the safe call skips the post.
 */
package app.livestream.callbacks

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import org.json.JSONObject

class VideoStreamStatusCallback2(val streamFragment: AudioStreamingFragment) : Callback {
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val output = response.body?.string() ?: null
        // Progress
        streamFragment.activity?.runOnUiThread(StatusActionRunnable(0, this))

        // Parse errors, or a missing success, data or in_channel, end in the catch with only a
        // stack trace.
        try {
            Log.d("LiveApp == ", "getStreamStatusForOfStreamer onResponse $output")
            val json =  JSONObject(output)

            if(json.getBoolean("success")){
                val data = json.getJSONObject("data")
                if(data.getBoolean("in_channel")){
                    //join the streaming

                    if (streamFragment.activity != null && streamFragment.isVisible) {
                        streamFragment.activity?.runOnUiThread(StatusActionRunnable(1, this))
                    }



                }else{
                    //End the streaming
                    if (streamFragment.activity != null && streamFragment.isVisible) {
                        // Unlike the audio callback, the dead session is ended only while the
                        // fragment is attached and visible.
                        AudioStreamingFragment.endDeadSession(streamFragment, streamFragment.streamingId, streamFragment.channelName)

                        streamFragment.activity?.runOnUiThread(StatusActionRunnable(2, this))
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        Log.d("LiveApp == ", "getStreamStatusForOfStreamer onFailure ${e.localizedMessage}")
        // On failure only the progress dialog is closed, with the same attachment and visibility
        // checks as action 0.
        streamFragment.activity?.runOnUiThread(Runnable {
            if (streamFragment.activity != null && streamFragment.isVisible) {
                if (streamFragment.progressDialog != null) {
                    if (streamFragment.progressDialog?.isShowing()!!) {
                        streamFragment.progressDialog!!.dismissDialog()
                    }
                }
            }
        })
    }
}
